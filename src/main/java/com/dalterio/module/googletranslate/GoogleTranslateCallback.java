/*
 * Pairs one success method with one failure method for each operation; translation and detection
 * deliver a single entry, and the language query delivers a list.
 */
package com.dalterio.module.googletranslate;

import java.util.ArrayList;

/**
 * 谷歌翻译回调: GoogleAPI 把翻译、语言检测和支持语言查询的结果交给它.
 */
public interface GoogleTranslateCallback {

    void onGoogleTranslateSuccess(GoogleTranslateInfo.TranslationResultData.TranslationData.Translation translation);

    void onGoogleTranslateFailed(String error);

    void onGoogleDetectLanguageSuccess(GoogleTranslateInfo.DetectionResultData.DetectionData.Detection detection);

    void onGoogleDetectLanguageFailed(String error);

    void onGoogleCheckSupportLanguageSuccess(ArrayList<GoogleTranslateInfo.LanguageResultData.LanguageData.Language> languages);

    void onGoogleCheckSupportLanguageFailed(String error);
}
