/*
 * Plain getter/setter beans for translation, detection and supported-language results. Each is
 * nested two levels deep, under a result class and a data class that carry no fields of their own.
 * Only the innermost classes hold values, so callers reach them through the full nested name, as
 * GoogleTranslateCallback does.
 */
package com.dalterio.module.googletranslate;

/**
 * 谷歌翻译结果: the entries GoogleAPI reads from the Translation API's replies.
 */
public class GoogleTranslateInfo {

    public static class TranslationResultData {

        /**
         * Holds no fields; it only scopes Translation.
         */
        public static class TranslationData {

            public static class Translation {

                private String translatedText;
                /**
                 * Stays null until a setter fills it; nothing in this class gives it a default.
                 */
                private String detectedSourceLanguage;

                public String getTranslatedText() {
                    return translatedText;
                }

                public void setTranslatedText(String translatedText) {
                    this.translatedText = translatedText;
                }

                public String getDetectedSourceLanguage() {
                    return detectedSourceLanguage;
                }

                public void setDetectedSourceLanguage(String detectedSourceLanguage) {
                    this.detectedSourceLanguage = detectedSourceLanguage;
                }
            }
        }
    }

    public static class DetectionResultData {

        /**
         * Holds no fields; it only scopes Detection.
         */
        public static class DetectionData {

            public static class Detection {

                private String language;
                /**
                 * The getter is isReliable and the setter is setReliable, the usual boolean bean
                 * pairing; it stays false until set.
                 */
                private boolean isReliable;
                /**
                 * Stays 0.0 until set, which cannot be told apart from a reported confidence of
                 * zero.
                 */
                private double confidence;

                public String getLanguage() {
                    return language;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public boolean isReliable() {
                    return isReliable;
                }

                public void setReliable(boolean reliable) {
                    isReliable = reliable;
                }

                public double getConfidence() {
                    return confidence;
                }

                public void setConfidence(double confidence) {
                    this.confidence = confidence;
                }
            }
        }
    }

    public static class LanguageResultData {

        /**
         * Holds no fields; it only scopes Language.
         */
        public static class LanguageData {

            public static class Language {

                private String language;
                private String name;

                public String getLanguage() {
                    return language;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
