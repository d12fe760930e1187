/*
 * Builds the endpoint and parameter map for translation, language detection and the
 * supported-language list, then hands them to the GoogleAPI singleton, which sends them and
 * answers through the given callback. Each request carries the same KEY value as its "key"
 * parameter. The class also holds an isNeedTranslate flag that other code sets and reads; nothing
 * in this class consults it.
 */
package com.dalterio.module.googletranslate;

import java.util.HashMap;

/**
 * Google翻译管理器.
 * 提供：翻译，语言检测，检测语言是否支持
 */

public class GoogleTranslateManager {

    private static GoogleTranslateManager defaultInstance;
    /**
     * Sent as "key" with all three requests; GoogleAPI removes it only from the copy it logs.
     */
    private final String KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Starts false and changes only through setNeedTranslate.
     */
    private boolean isNeedTranslate;

    private GoogleTranslateManager() {

    }

    public static GoogleTranslateManager getInstance() {
        if (defaultInstance == null) {
            synchronized (GoogleTranslateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new GoogleTranslateManager();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 是否需要进行翻译
     */
    public boolean isNeedTranslate() {
        return isNeedTranslate;
    }

    public void setNeedTranslate(boolean needTranslate) {
        isNeedTranslate = needTranslate;
    }

    /**
     * 谷歌翻译
     */
    public void googleTranslate(String q, String source, String target, GoogleTranslateCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", q);
        params.put("source", source);
        params.put("target", target);
        // Asks the service to treat q as plain text rather than HTML.
        params.put("format", "text");
        params.put("key", KEY);
        String url = "https://translation.googleapis.com/language/translate/v2";
        GoogleAPI.getInstance().googleTranslate(url, params, callback);
    }

    /**
     * 谷歌语言检测
     */
    public void googleDetectLanguage(String q, GoogleTranslateCallback callback) {
        String url = "https://translation.googleapis.com/language/translate/v2/detect";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", q);
        params.put("key", KEY);
        GoogleAPI.getInstance().googleDetectLanguage(url, params, callback);
    }

    /**
     * 查询谷歌支持的语言
     */
    public void googleCheckSupportLanguage(String display, String target, GoogleTranslateCallback callback) {
        String url = "https://translation.googleapis.com/language/translate/v2/languages";
        HashMap<String, String> params = new HashMap<String, String>();
        // The display argument travels under "source", while the caller's target is passed through
        // unchanged.
        params.put("source", display);
        params.put("target", target);
        params.put("key", KEY);
        GoogleAPI.getInstance().googleCheckSupportLanguage(url, params, callback);
    }
}
