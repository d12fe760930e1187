/*
 * Sends the translation, language-detection and supported-language requests built by
 * GoogleTranslateManager through the OpenHttpUtils singleton, and turns each JSON reply into the
 * GoogleTranslateInfo model objects handed to a GoogleTranslateCallback. All three methods follow
 * the same path. They copy the params without the key for logging, send the request, then parse
 * the data object of a successful body. On a transport failure, or on any exception while parsing,
 * they pass a prefixed message to the matching failed callback. Translate and detect use post and
 * the language query uses get. The class keeps no state between calls, and a null callback means
 * results are only logged.
 */
package com.dalterio.module.googletranslate;

import com.rastargame.sdk.libs.logger.Logger;
import com.dalterio.open.main.OpenHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleAPI {

    /**
     * Set once by getInstance; the private constructor makes it the only instance that can exist.
     */
    private static GoogleAPI defaultInstance;

    private GoogleAPI() {
    }

    /**
     * Lazily creates the instance. The second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static GoogleAPI getInstance() {
        if (defaultInstance == null) {
            synchronized (GoogleAPI.class) {
                if (defaultInstance == null) {
                    defaultInstance = new GoogleAPI();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 谷歌翻译
     */
    void googleTranslate(String url, HashMap<String, String> params, GoogleTranslateCallback callback) {
        // 日志中不输出 API key
        HashMap<String, String> logParams = new HashMap<>(params);
        // Only the log copy loses "key"; the original params, key included, are what the request
        // sends below.
        logParams.remove("key");
        Logger.e(">>>>>>>>>>[POST]{Request}: > " + url + "\n" + logParams.toString());
        OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                Logger.e("<<<<<<<<<<[POST]{Success}: >>>>>>>>>> " + url + "\n" + jsonString);
                try {
                    JSONObject childObj = new JSONObject(jsonString);
                    // Expects a body shaped like {"data":{"translations":[{...}]}}; a missing data
                    // or translations entry makes org.json throw, which the catch reports as a
                    // parse failure.
                    JSONArray translations = childObj.getJSONObject("data").getJSONArray("translations");
                    if (translations != null) {
                        GoogleTranslateInfo.TranslationResultData.TranslationData.Translation translation =
                                new GoogleTranslateInfo.TranslationResultData.TranslationData.Translation();
                        // Only element 0 is read, and getString throws if it lacks translatedText
                        // or detectedSourceLanguage, so such a reply is reported through the
                        // failed callback rather than the success one.
                        translation.setTranslatedText(translations.getJSONObject(0).getString("translatedText"));
                        translation.setDetectedSourceLanguage(translations.getJSONObject(0).getString("detectedSourceLanguage"));
                        if (callback != null) {
                            callback.onGoogleTranslateSuccess(translation);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onGoogleTranslateFailed("数据解析异常:" + e.toString());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The numeric code is dropped; only msg reaches the callback, behind a fixed
                // prefix.
                Logger.e("<<<<<<<<<<[POST]{Fail}: >>>>>>>>>> " + url + "\n" + msg);
                if (callback != null) {
                    callback.onGoogleTranslateFailed("翻译失败:" + msg);
                }
            }
        });
    }

    /**
     * 谷歌语言检测
     */
    void googleDetectLanguage(String url, HashMap<String, String> params, GoogleTranslateCallback callback) {
        // 日志中不输出 API key
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("key");
        Logger.e(">>>>>>>>>>[POST]{Request}: > " + url + "\n" + logParams.toString());
        OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                Logger.e("<<<<<<<<<<[POST]{Success}: >>>>>>>>>> " + url + "\n" + jsonString);
                try {
                    JSONObject childObj = new JSONObject(jsonString);
                    // detections is an array of arrays. For example
                    // {"data":{"detections":[[{"language":"en","isReliable":false,"confidence":1}]]}}
                    // yields a Detection of language "en", reliable false and confidence 1.0.
                    JSONArray detections = childObj.getJSONObject("data").getJSONArray("detections");
                    // JSONArray.get throws on an empty array instead of returning null, so an
                    // empty detections list lands in the catch as a parse failure.
                    if (detections != null && detections.get(0) != null) {
                        GoogleTranslateInfo.DetectionResultData.DetectionData.Detection detection =
                                new GoogleTranslateInfo.DetectionResultData.DetectionData.Detection();
                        detection.setConfidence(detections.getJSONArray(0).getJSONObject(0).getDouble("confidence"));
                        detection.setReliable(detections.getJSONArray(0).getJSONObject(0).getBoolean("isReliable"));
                        detection.setLanguage(detections.getJSONArray(0).getJSONObject(0).getString("language"));
                        if (callback != null) {
                            callback.onGoogleDetectLanguageSuccess(detection);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onGoogleDetectLanguageFailed("数据解析异常:" + e.toString());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e("<<<<<<<<<<[POST]{Fail}: >>>>>>>>>> " + url + "\n" + msg);
                if (callback != null) {
                    callback.onGoogleDetectLanguageFailed("检测失败:" + msg);
                }
            }
        });
    }

    /**
     * 查询谷歌支持的语言
     */
    void googleCheckSupportLanguage(String url, HashMap<String, String> params, GoogleTranslateCallback callback) {
        // 日志中不输出 API key
        HashMap<String, String> logParams = new HashMap<>(params);
        logParams.remove("key");
        Logger.e(">>>>>>>>>>[POST]{Request}: > " + url + "\n" + logParams.toString());
        // Same request pattern as the other two methods, but sent with get instead of post.
        OpenHttpUtils.getInstance().get(url, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                Logger.e("<<<<<<<<<<[POST]{Success}: >>>>>>>>>> " + url + "\n" + jsonString);
                try {
                    JSONObject childObj = new JSONObject(jsonString);
                    JSONArray languages = childObj.getJSONObject("data").getJSONArray("languages");
                    if (languages != null) {
                        ArrayList<GoogleTranslateInfo.LanguageResultData.LanguageData.Language> list = new ArrayList<GoogleTranslateInfo.LanguageResultData.LanguageData.Language>();
                        // Every entry must carry "language", or parsing fails for the whole list;
                        // "name" is optional and stays unset when absent. An empty languages array
                        // gives the callback an empty list.
                        for (int i = 0; i < languages.length(); i++) {
                            GoogleTranslateInfo.LanguageResultData.LanguageData.Language language =
                                    new GoogleTranslateInfo.LanguageResultData.LanguageData.Language();
                            language.setLanguage(languages.getJSONObject(i).getString("language"));
                            if (languages.getJSONObject(i).has("name")) {
                                language.setName(languages.getJSONObject(i).getString("name"));
                            }
                            list.add(language);
                        }
                        if (callback != null) {
                            callback.onGoogleCheckSupportLanguageSuccess(list);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onGoogleCheckSupportLanguageFailed("数据解析异常:" + e.toString());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e("<<<<<<<<<<[POST]{Fail}: >>>>>>>>>> " + url + "\n" + msg);
                if (callback != null) {
                    // As in the other methods, only msg is forwarded, prefixed, and the error code
                    // is ignored.
                    callback.onGoogleCheckSupportLanguageFailed("查看失败:" + msg);
                }
            }
        });
    }
}
