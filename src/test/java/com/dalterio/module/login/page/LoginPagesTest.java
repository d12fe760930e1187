/*
 * Drives the login dialog end to end under Robolectric against the local server. Each test opens
 * the dialog through SdkController, types into and taps its views by resource name, then waits on
 * toasts, server records or the fields that cb fills. setUp must finish init before any login
 * call, and tearDown logs the LoginHolder singleton out so no test starts logged in. The view
 * helpers read from dlg, so dlg must be refreshed whenever a newer dialog replaces the one login
 * opened.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.utils.ResUtils;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.bean.AccountInfo;
import com.dalterio.module.login.storage.AccountStore;
import com.dalterio.sdk.SdkController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;
import support.Harness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog's pages, opened through SdkController against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    private LocalServer server;
    private Activity act;
    private SdkController sdk;
    private Dialog dlg;
    /**
     * Outcome fields written only by cb; each stays null until its callback fires, which is what
     * the waits poll for.
     */
    private Bundle ok;
    private String failed, cancelled;
    /**
     * Set by init's success callback and polled there.
     */
    private boolean inited;

    private final RSActionCallback cb = new RSActionCallback() {
        public void onSuccess(Bundle data) { ok = data; }
        public void onCancel(String tips) { cancelled = tips; }
        public void onFailed(String error) { failed = error; }
    };

    @Before
    public void setUp() {
        server = Harness.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SdkController(act);
        // Login needs a finished init, so setUp blocks here until the init callback has run.
        init();
    }

    @After
    public void tearDown() {
        // LoginHolder is a singleton, so without this a login from one test would carry into the
        // next.
        LoginHolder.getInstance().logout();
    }

    private void init() {
        // Cleared first so a second init, as in the notice test, waits for its own answer and not
        // the earlier one.
        inited = false;
        sdk.init(act, "key", new RSResultCallback() {
            public void onSuccess(Bundle data) { inited = true; }
            public void onFail(String error) { fail(error); }
        });
        Harness.waitFor(() -> inited);
    }

    private void login() {
        sdk.login(act, cb);
        Harness.idle();
        // Robolectric records the dialog that login showed as the latest one; every view helper
        // reads from it.
        dlg = ShadowDialog.getLatestDialog();
    }

    /**
     * Ids are resource names resolved at runtime; the result is null when the current dialog has
     * no such view.
     */
    private View v(String id) { return dlg.findViewById(ResUtils.getId(id, act)); }
    /**
     * True only when the view exists in the current dialog and is shown, so it can be polled to
     * detect a page change.
     */
    private boolean on(String id) { return v(id) != null && v(id).isShown(); }
    private String text(String id) { return ((TextView) v(id)).getText().toString(); }
    private void type(String id, String s) { ((TextView) v(id)).setText(s); }
    /**
     * Idles the main looper after the click so handlers it posted run before the next assertion.
     */
    private void tap(String id) { v(id).performClick(); Harness.idle(); }
    /**
     * Both halves of a key press are sent, then the looper idles so the page change has happened
     * on return.
     */
    private void back() {
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dlg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Harness.idle();
    }
    /**
     * Toasts that follow a server answer appear later, so this polls until the latest toast equals
     * msg.
     */
    private void waitToast(String msg) { Harness.waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast())); }
    /**
     * A finished login means the success bundle carries the expected uname and the dialog has
     * closed.
     */
    private void waitLogin(String uname) {
        Harness.waitFor(() -> ok != null);
        assertEquals(uname, ok.getString("uname"));
        assertFalse(dlg.isShowing());
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() {
        server.addAccount("g2amy", "pw1", null, null);
        login();
        // With both fields empty the toast is checked straight after the idle, with no server
        // round trip waited for.
        tap("rsdk_user_login_btn");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("rsdk_user_login_account_et", "g2amy");
        type("rsdk_user_login_pwd_et", "bad");
        tap("rsdk_user_login_btn");
        // A wrong password gives the same text both as the toast and as the onFailed message.
        waitToast("密码错误");
        assertEquals("密码错误", failed);
        type("rsdk_user_login_pwd_et", "pw1");
        tap("rsdk_user_login_btn");
        waitLogin("g2amy");
        // After a successful login the account and its password are the first entry in
        // AccountStore.
        AccountInfo saved = AccountStore.loadAccounts(act).get(0);
        assertEquals("g2amy", saved.getUname());
        assertEquals("pw1", saved.getPwd());
    }

    @Test
    public void guestLoginByDeviceThenWithStoredVisitor() {
        login();
        // On a first run with no stored visitor, the quick button logs in as a new visitor whose
        // name is then stored.
        tap("rsdk_user_login_quick_btn");
        Harness.waitFor(() -> ok != null);
        AccountInfo visitor = AccountStore.loadVisitor(act);
        assertEquals(ok.getString("uname"), visitor.getUname());
        // Counted so the second login can prove the stored visitor was reused without another
        // device_login request.
        int deviceLogins = server.received("/api/user/device_login").size();
        // the stored visitor brings the welcome dialog; changing account opens the login page
        ok = null;
        login();
        tap("rsdk_user_wl_change_account_btn");
        // Changing account shows a new dialog, so the helpers must be pointed at it.
        dlg = ShadowDialog.getLatestDialog();
        tap("rsdk_user_login_quick_btn");
        waitLogin(visitor.getUname());
        assertEquals(deviceLogins, server.received("/api/user/device_login").size());
    }

    @Test
    public void registerOnAccountPage() {
        login();
        tap("rsdk_user_login_account_tv");
        // The account page fills in a name on its own some time after opening; the test waits for
        // it and registers under that name.
        Harness.waitFor(() -> text("rsdk_user_account_name_et").length() > 0);
        String name = text("rsdk_user_account_name_et");
        type("rsdk_user_account_pwd_et", "pw2");
        tap("rsdk_user_account_register_btn");
        waitLogin(name);
    }

    @Test
    public void registerOnPhonePage() {
        String mobile = "13900000031";
        login();
        tap("rsdk_user_login_phone_tv");
        type("rsdk_user_phone_mobile_et", mobile);
        tap("rsdk_user_phone_send_btn");
        Harness.waitFor(() -> server.lastCode(mobile) != null);
        String code = server.lastCode(mobile);
        // Types a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type("rsdk_user_phone_code_et", code.equals("000000") ? "111111" : "000000");
        type("rsdk_user_phone_pwd_et", "pw3");
        tap("rsdk_user_phone_register_btn");
        waitToast("验证码错误");
        type("rsdk_user_phone_code_et", code);
        tap("rsdk_user_phone_register_btn");
        // The phone number becomes the uname of the new account.
        waitLogin(mobile);
    }

    @Test
    public void loginOnSwitchPageWithEmail() {
        server.addAccount("g2sw", "pw4", null, "g2sw@mail.test");
        // The switch page is reached through openUserCenter rather than login.
        sdk.openUserCenter(act, cb);
        Harness.idle();
        dlg = ShadowDialog.getLatestDialog();
        type("rsdk_user_switch_email_et", "g2sw@mail.test");
        type("rsdk_user_switch_pwd_et", "pw4");
        tap("rsdk_user_switch_login_btn");
        waitLogin("g2sw");
    }

    /**
     * Saves an account as if it had logged in before, which makes the next login open the welcome
     * dialog.
     */
    private void remember(String name, String pwd) {
        AccountInfo saved = new AccountInfo();
        saved.setUname(name);
        saved.setVname(name);
        saved.setPwd(pwd);
        AccountStore.saveAccount(act, saved);
    }

    @Test
    public void forgottenPasswordThenRememberedAccountLogsInWithTheNewOne() {
        // The account has both a mobile and an email, so the reset flow offers both ways to
        // verify.
        server.addAccount("g2fp", "old", "13700000021", "g2fp@mail.test");
        remember("g2fp", "old");
        login();
        tap("rsdk_user_wl_change_account_btn");
        dlg = ShadowDialog.getLatestDialog();
        tap("rsdk_user_login_forget_tv");
        type("rsdk_user_pwd_main_account_et", "g2fp");
        tap("rsdk_user_pwd_main_next_btn");
        // The select buttons appear only after the server's lookup answers; the mobile button
        // shows the account's number.
        Harness.waitFor(() -> on("rsdk_user_pwd_select_mobile_btn"));
        assertEquals("13700000021", text("rsdk_user_pwd_select_mobile_btn"));
        tap("rsdk_user_pwd_select_mobile_btn");
        assertEquals("13700000021", text("rsdk_user_pwd_check_contact_tv"));
        // Back from the check page returns to the select page, so the email route can then be
        // taken.
        back();
        tap("rsdk_user_pwd_select_email_btn");
        assertEquals("g2fp@mail.test", text("rsdk_user_pwd_check_contact_tv"));
        tap("rsdk_user_pwd_check_send_btn");
        Harness.waitFor(() -> server.lastCode("g2fp@mail.test") != null);
        type("rsdk_user_pwd_check_code_et", server.lastCode("g2fp@mail.test"));
        tap("rsdk_user_pwd_check_next_btn");
        Harness.waitFor(() -> on("rsdk_user_pwd_set_pwd_et"));
        type("rsdk_user_pwd_set_pwd_et", "new");
        tap("rsdk_user_pwd_set_btn");
        // After the new password is set the flow ends on the account login page.
        Harness.waitFor(() -> on("rsdk_user_login_account_et"));
        // Back on the root login page closes the dialog as a cancel.
        back();
        login();
        // The remembered account still holds the old password, so this login only passes if the
        // store now has the new one.
        waitLogin("g2fp");
    }

    @Test
    public void agreementAndBackFollowThePageFlow() {
        // No mobile and no email, so the reset flow ends on the page that says the password cannot
        // be reset.
        server.addAccount("g2none", "pw5", null, null);
        login();
        tap("rsdk_user_login_phone_tv");
        tap("rsdk_user_phone_agreement_tv");
        assertTrue(on("rsdk_user_agreement_back_btn"));
        back();
        assertTrue(on("rsdk_user_phone_mobile_et"));
        back();
        tap("rsdk_user_login_forget_tv");
        type("rsdk_user_pwd_main_account_et", "g2none");
        tap("rsdk_user_pwd_main_next_btn");
        // Each back below pops one page; only back on the root login page cancels and closes the
        // dialog.
        Harness.waitFor(() -> on("rsdk_user_pwd_cannot_back_btn"));
        back();
        assertTrue(on("rsdk_user_pwd_main_account_et"));
        back();
        assertTrue(on("rsdk_user_login_btn"));
        // Page-level backs never reach onCancel.
        assertNull(cancelled);
        back();
        assertEquals("登录取消！", cancelled);
        assertFalse(dlg.isShowing());
    }

    @Test
    public void noticeBannerOpensTheBrowser() {
        server.setNotice("g2 维护公告", "http://notice.test/n");
        try {
            // setUp's init ran before the notice existed, so init runs again to fetch it.
            init();
            login();
            assertEquals(View.VISIBLE, v("rsdk_user_ml_notice_rl").getVisibility());
            assertTrue(text("rdsk_user_ml_notice_tv").startsWith("g2 维护公告"));
            tap("rsdk_user_ml_notice_rl");
            // Tapping the banner starts an ACTION_VIEW for the notice link.
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://notice.test/n", intent.getDataString());
        } finally {
            // Cleared in finally so other tests never see the banner.
            server.setNotice("", "");
        }
    }

    @Test
    public void welcomeDialogShowsSavedNameAndGoesAway() {
        server.addAccount("g2wel", "pw6", null, null);
        remember("g2wel", "pw6");
        login();
        assertTrue(text("rsdk_user_wl_silent_login_name_tv").startsWith("g2wel"));
        // The welcome dialog closes by itself with no tap, so the test only waits for it to go.
        Harness.waitFor(() -> !dlg.isShowing());
    }
}
