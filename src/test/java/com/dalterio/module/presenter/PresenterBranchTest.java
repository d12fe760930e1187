/*
 * Replaces four RequestApi methods with a shadow that keeps only the callback, so no request is
 * sent. Each test opens the login dialog, starts a request by tapping, then calls the held
 * callback with a hand-made Response. This reaches answers the local server never gives, such as a
 * non-200 code with good data or bodies missing fields. The storage package is instrumented so
 * Robolectric can swap the shadow in.
 */
package com.dalterio.module.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.ResUtils;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.sdk.SdkController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Harness;

import static org.junit.Assert.*;

/** Answers the server never gives, handed straight to the presenters' callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PresenterBranchTest.HeldRequests.class, instrumentedPackages = "com.dalterio.module.login.storage")
public class PresenterBranchTest {

    @Implements(RequestApi.class)
    public static class HeldRequests {
        /**
         * Static and overwritten by every held call, so it always holds the newest request's
         * callback; answer must follow the tap that started that request.
         */
        static RequestCallback last;

        /**
         * Keeps the callback and returns; the page waits until answer calls it.
         */
        @Implementation
        protected static void requestLogin(Context c, RequestCallback cb, String info, String time) { last = cb; }

        @Implementation
        protected static void fetchDeviceStatus(Context c, RequestCallback cb) { last = cb; }

        @Implementation
        protected static void fetchUserInfo(Context c, RequestCallback cb, String info) { last = cb; }

        @Implementation
        protected static void resetPassword(Context c, RequestCallback cb, String code, String id, String info) { last = cb; }
    }

    private Activity act;
    private Dialog dlg;
    private Bundle ok;

    @Before
    public void setUp() {
        Harness.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        new SdkController(act).login(act, new RSActionCallback() {
            public void onSuccess(Bundle data) { ok = data; }
            public void onCancel(String tips) { }
            public void onFailed(String error) { }
        });
        Harness.idle();
        dlg = ShadowDialog.getLatestDialog();
    }

    private void type(String id, String s) { ((TextView) dlg.findViewById(ResUtils.getId(id, act))).setText(s); }
    private void tap(String id) { dlg.findViewById(ResUtils.getId(id, act)).performClick(); Harness.idle(); }

    /**
     * Delivers the response as a success, then idles so the presenter's UI work runs before any
     * assertion.
     */
    private void answer(int code, String data) {
        Response r = new Response();
        r.code = code;
        r.data = data;
        HeldRequests.last.onSuccess(r);
        Harness.idle();
    }

    /**
     * Reset after reading so a later check cannot pass on this same toast.
     */
    private void assertToast(String msg) {
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void quickLoginPresenterActsOnCode200Only() {
        type("rsdk_user_login_account_et", "g2q");
        type("rsdk_user_login_pwd_et", "pw");
        tap("rsdk_user_login_btn");
        String data = "{\"uid\":\"7\",\"uname\":\"g2q\",\"token\":\"t\",\"visitor\":false}";
        // Code 201 with complete data changes nothing: no login and the dialog stays open. The
        // same data with 200 logs in and closes it.
        answer(201, data);
        assertNull(ok);
        assertTrue(dlg.isShowing());
        answer(200, data);
        assertEquals("g2q", ok.getString("uname"));
        assertFalse(dlg.isShowing());
    }

    @Test
    public void unreadableDataShowsDataParseError() {
        tap("rsdk_user_login_account_tv");
        // An empty object lacks the fields the presenter reads, so it shows the parse-error toast.
        answer(200, "{}");
        assertToast("data parse error.");
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap("rsdk_user_login_forget_tv");
        type("rsdk_user_pwd_main_account_et", "g2x");
        tap("rsdk_user_pwd_main_next_btn");
        // A JSON array instead of an object also fails to parse.
        answer(200, "[]");
        assertToast("data parse error.");
        // The same held callback is answered again with a mobile, so the select page can go on.
        answer(200, "{\"mobile\":\"13700000099\"}");
        tap("rsdk_user_pwd_select_mobile_btn");
        type("rsdk_user_pwd_check_code_et", "123456");
        tap("rsdk_user_pwd_check_next_btn");
        // The check step's answer is also empty and gives the same toast.
        answer(200, "{}");
        assertToast("data parse error.");
    }
}
