package com.dalterio.module.googletranslate;

import com.dalterio.module.googletranslate.GoogleTranslateInfo.DetectionResultData.DetectionData.Detection;
import com.dalterio.module.googletranslate.GoogleTranslateInfo.LanguageResultData.LanguageData.Language;
import com.dalterio.module.googletranslate.GoogleTranslateInfo.TranslationResultData.TranslationData.Translation;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import support.Harness;

import static org.junit.Assert.*;

/** The translation module as a game calls it, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTranslateTest {

    private final GoogleTranslateManager manager = GoogleTranslateManager.getInstance();

    /** Keeps what GoogleAPI reports. */
    static class Result implements GoogleTranslateCallback {
        Translation translation;
        Detection detection;
        ArrayList<Language> languages;
        String error;

        boolean done() {
            return translation != null || detection != null || languages != null || error != null;
        }

        public void onGoogleTranslateSuccess(Translation t) { translation = t; }

        public void onGoogleTranslateFailed(String e) { error = e; }

        public void onGoogleDetectLanguageSuccess(Detection d) { detection = d; }

        public void onGoogleDetectLanguageFailed(String e) { error = e; }

        public void onGoogleCheckSupportLanguageSuccess(ArrayList<Language> l) { languages = l; }

        public void onGoogleCheckSupportLanguageFailed(String e) { error = e; }
    }

    private Result await(Result r) {
        Harness.waitFor(r::done);
        return r;
    }

    private static Language find(ArrayList<Language> list, String iso) {
        for (Language l : list) {
            if (iso.equals(l.getLanguage())) {
                return l;
            }
        }
        throw new AssertionError("no " + iso);
    }

    @Test
    public void translateGivesTextAndDetectedLanguage() {
        Harness.server();
        Result r = new Result();
        manager.googleTranslate("你好", "", "en", r);
        Translation t = await(r).translation;
        assertEquals("你好", t.getTranslatedText());
        assertEquals("zh", t.getDetectedSourceLanguage());
    }

    @Test
    public void detectTellsLanguageByScript() {
        Harness.server();
        Result r = new Result();
        manager.googleDetectLanguage("hello", r);
        Detection d = await(r).detection;
        assertEquals("en", d.getLanguage());
        assertTrue(d.isReliable());
        assertEquals(1.0, d.getConfidence(), 1e-9);
        r = new Result();
        manager.googleDetectLanguage("你好", r);
        assertEquals("zh", await(r).detection.getLanguage());
    }

    @Test
    public void languagesAreNamedInTheTarget() {
        Harness.server();
        Result r = new Result();
        manager.googleCheckSupportLanguage("en", "zh", r);
        ArrayList<Language> list = await(r).languages;
        assertEquals("英语", find(list, "en").getName());
        assertEquals("日语", find(list, "ja").getName());
    }

    @Test
    public void languageWithoutNameKeepsItUnset() {
        Harness.server();
        Result r = new Result();
        manager.googleCheckSupportLanguage("en", "", r);
        Language en = find(await(r).languages, "en");
        assertNull(en.getName());
    }

    @Test
    public void failingOrIncompleteAnswersFail() throws Exception {
        Harness.server();
        Result r = new Result();
        manager.googleTranslate("", "en", "zh", r);
        assertTrue(await(r).error, r.error.startsWith("翻译失败:"));
        assertTrue(r.error, r.error.contains("missing q"));

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "{\"data\":{\"translations\":[{\"translatedText\":\"hi\"}]}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            System.setProperty("sdk.server", "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort());
            r = new Result();
            manager.googleTranslate("hi", "en", "zh", r);
            assertNull(await(r).translation);
            assertTrue(r.error, r.error.startsWith("数据解析异常:"));
        } finally {
            http.stop(0);
            Harness.server();
        }
    }
}
