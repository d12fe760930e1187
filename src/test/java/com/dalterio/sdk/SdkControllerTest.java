/*
 * Drives SdkController from a Robolectric activity against the shared local server, and reads each
 * answer from the string a Rec records. setUp clears the LoginHolder singleton's login, sets the
 * server notice, builds an activity and runs init, then waits for its answer, so every test starts
 * from a finished init. Tests that use dialogs call open first, which sets dlg, and then find
 * widgets in that dialog by resource name through v and type. Server settings a test changes
 * (notice, paid orders) are reset in tearDown, because the same server serves every test class.
 */
package com.dalterio.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.config.SdkConfig;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.framework.utils.ResUtils;
import com.dalterio.module.login.AutoLoginDialog;
import com.dalterio.module.login.LoginDialog;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.bean.AccountInfo;
import com.dalterio.module.login.storage.AccountStore;
import com.dalterio.sdk.entity.PayInfo;
import com.dalterio.sdk.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import localserver.LocalServer;
import support.Harness;

import static org.junit.Assert.*;

/** The account SDK's jobs through SdkController, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {

    /**
     * Implements both callback interfaces, so one recorder serves init, login, check, pay and
     * exit. Each method writes its own prefix into r ("ok", "cancel ", "failed ", "fail "), which
     * lets an assertion tell onFailed from onFail. r stays null until some answer arrives, and
     * waitFor relies on that.
     */
    static class Rec implements RSActionCallback, RSResultCallback {
        String r;
        Bundle data;
        public void onSuccess(Bundle b) { r = "ok"; data = b; }
        public void onCancel(String t) { r = "cancel " + t; }
        public void onFailed(String e) { r = "failed " + e; }
        public void onFail(String e) { r = "fail " + e; }
    }

    private LocalServer server;
    private Activity act;
    private SdkController sdk;
    private Dialog dlg;
    private String cbResult;
    /**
     * LoginHolder's own callback, used only by the handleLogin tests: cbResult becomes "ok" on
     * success or the bare error message on failure.
     */
    private final LoginHolder.Callback cb = new LoginHolder.Callback() {
        public void onSuccess() { cbResult = "ok"; }
        public void onError(String msg) { cbResult = msg; }
    };

    @Before
    public void setUp() {
        server = Harness.server();
        // LoginHolder is a singleton that outlives each test, so any login left by an earlier test
        // is cleared before checkLogin or pay can see it.
        LoginHolder.getInstance().logout();
        // Set before init, because the test below expects init to copy these values into
        // SdkConfig.
        server.setNotice("维护公告", "http://notice.example/n");
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SdkController(act);
        Rec init = new Rec();
        // init answers asynchronously, so setUp waits for it; a failed init fails here, before any
        // test body runs.
        sdk.init(act, "key", init);
        waitFor(init);
        assertEquals("ok", init.r);
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
        // Harness hands the same server to every test class, so the settings tests change are put
        // back here.
        server.setNotice("", "");
        server.setOrdersPaid(false);
    }

    private void waitFor(final Rec rec) {
        // Advances the main looper until the recorder holds any answer, and fails after ten
        // seconds.
        Harness.waitFor(() -> rec.r != null);
    }

    /**
     * Reads the float window as the first child of the activity's content frame. It gives -1 when
     * the frame is empty, otherwise that child's visibility (View.VISIBLE or View.GONE).
     */
    private int floatWindow() {
        FrameLayout content = act.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? -1 : content.getChildAt(0).getVisibility();
    }

    /**
     * Looks a view up in dlg by resource name through ResUtils. It returns null for a name the
     * dialog lacks, and throws if open has not set dlg yet.
     */
    private View v(String id) {
        return dlg.findViewById(ResUtils.getId(id, act));
    }

    /**
     * Starts login or the user center, runs the due main-looper tasks so the dialog is shown, and
     * takes it as the latest dialog; the answer reaches the returned Rec only later.
     */
    private Rec open(boolean login) {
        Rec rec = new Rec();
        if (login) {
            sdk.login(act, rec);
        } else {
            sdk.openUserCenter(act, rec);
        }
        Harness.idle();
        dlg = ShadowDialog.getLatestDialog();
        return rec;
    }

    /**
     * Builds both ids from the page name; for example page "switch" and field "email" fill
     * rsdk_user_switch_email_et and rsdk_user_switch_pwd_et. A missing view makes setText throw on
     * null.
     */
    private void type(String page, String field, String account, String pwd) {
        ((TextView) v("rsdk_user_" + page + "_" + field + "_et")).setText(account);
        ((TextView) v("rsdk_user_" + page + "_pwd_et")).setText(pwd);
    }

    /**
     * Registers the account on the server and also saves it locally with the same password. Login
     * then opens AutoLoginDialog instead of LoginDialog and finishes without any input; the method
     * returns once that answer has arrived.
     */
    private Rec loginSaved(String name) {
        server.addAccount(name, "pw", null, null);
        AccountInfo a = new AccountInfo();
        a.setUname(name);
        a.setVname(name);
        a.setPwd("pw");
        AccountStore.saveAccount(act, a);
        Rec rec = open(true);
        assertTrue(dlg instanceof AutoLoginDialog);
        waitFor(rec);
        return rec;
    }

    @Test
    public void initFillsNoticeAndRuleAndMakesFloatWindow() {
        assertEquals("维护公告", SdkConfig.noticeContent);
        assertEquals("http://notice.example/n", SdkConfig.noticeUrl);
        assertEquals("0", PreferenceWriter.getNewLoginRegular(act));
        assertEquals(View.VISIBLE, floatWindow());
    }

    @Test
    public void loginDialogOnPageLoginCancelsOrLogsInThenCheckLogin() {
        Rec check = new Rec();
        sdk.checkLogin(check);
        // With no login, checkLogin answers synchronously through onFail, so no wait is needed.
        assertEquals("fail 用户未登录！", check.r);
        server.addAccount("g1user", "pw1", null, null);

        Rec rec = open(true);
        assertTrue(dlg instanceof LoginDialog);
        // The float window is hidden while the login dialog is up, and it is shown again after
        // both a cancel and a success.
        assertEquals(View.GONE, floatWindow());
        dlg.cancel();
        Harness.idle();
        assertEquals("cancel 登录取消！", rec.r);
        assertEquals(View.VISIBLE, floatWindow());

        rec = open(true);
        type("login", "account", "g1user", "pw1");
        v("rsdk_user_login_btn").performClick();
        waitFor(rec);
        assertEquals("ok", rec.r);
        assertEquals(View.VISIBLE, floatWindow());
        sdk.checkLogin(check);
        // After a login, checkLogin returns the same uid and token that the login callback
        // received.
        assertEquals(rec.data.getString("uid"), check.data.getString("uid"));
        assertEquals(rec.data.getString("token"), check.data.getString("token"));
    }

    @Test
    public void savedAccountLogsInByItselfOrChangesAccount() {
        Rec rec = loginSaved("g1saved");
        assertEquals("ok", rec.r);
        assertEquals("g1saved", rec.data.getString("uname"));

        // With the account still saved, login opens the auto-login dialog again. Change account
        // swaps it for the manual LoginDialog without answering the callback, so rec.r stays null.
        rec = open(true);
        v("rsdk_user_wl_change_account_btn").performClick();
        Harness.idle();
        // The LoginDialog is a new dialog, so dlg must be read again before v can find its views.
        dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof LoginDialog);
        assertNotNull(v("rsdk_user_login_btn"));
        assertNull(rec.r);
    }

    @Test
    public void userCenterLogsInOnPageSwitch() {
        // The account is registered with an email, and the switch page accepts that email in place
        // of the name; the answer still carries the account name.
        server.addAccount("g1switch", "pw3", null, "g1@mail.example");
        Rec rec = open(false);
        type("switch", "email", "g1@mail.example", "pw3");
        v("rsdk_user_switch_login_btn").performClick();
        waitFor(rec);
        assertEquals("ok", rec.r);
        assertEquals("g1switch", rec.data.getString("uname"));
    }

    @Test
    public void payNeedsLoginThenAnswersTheOrderState() {
        PayInfo order = new PayInfo();
        order.setMoney("6");
        order.setOrderNo("A1");
        Rec pay = new Rec();
        sdk.pay(act, order, pay);
        // Without a login, pay fails synchronously through onFailed.
        assertEquals("failed 充值失败，用户未登录！", pay.r);

        loginSaved("g1pay");
        pay = new Rec();
        sdk.pay(act, order, pay);
        // While the server reports orders as unpaid, pay answers onFailed. After
        // setOrdersPaid(true), the same order number succeeds and the answer carries order_no.
        waitFor(pay);
        assertEquals("failed 充值未完成！", pay.r);
        server.setOrdersPaid(true);
        pay = new Rec();
        sdk.pay(act, order, pay);
        waitFor(pay);
        assertNotNull(pay.data.getString("order_no"));
    }

    @Test
    public void saveUserInfoStoresEachField() {
        UserInfo u = new UserInfo();
        u.setUid("f1");
        u.setName("f2");
        u.setToken("f3");
        u.setAvatar("f4");
        u.setPhone("f5");
        u.setEmail("f6");
        u.setSex("f7");
        u.setBirthday("f8");
        u.setLevel("f9");
        sdk.saveUserInfo(u);
        // Mode 0 is Context.MODE_PRIVATE. Only values are checked, so the test passes whatever
        // keys saveUserInfo uses, as long as each of f1 to f9 is stored.
        Map<String, ?> prefs = act.getSharedPreferences("rsdk_preferences", 0).getAll();
        for (int i = 1; i <= 9; i++) {
            assertTrue(prefs.containsValue("f" + i));
        }
    }

    @Test
    public void exitCancelsOrReleasesAll() {
        loginSaved("g1exit");
        Rec exit = new Rec();
        sdk.exitGame(act, exit);
        // The exit confirm is an AlertDialog. Its negative button cancels the exit and leaves the
        // user logged in; its positive button answers ok, logs out and removes the float window.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Harness.idle();
        assertEquals("cancel 退出取消！", exit.r);
        assertTrue(LoginHolder.getInstance().isLogin());

        // The same Rec is reused and its r is overwritten, so the "ok" below comes from this
        // second exit.
        sdk.exitGame(act, exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Harness.idle();
        assertEquals("ok", exit.r);
        assertFalse(LoginHolder.getInstance().isLogin());
        assertEquals(-1, floatWindow());
    }

    @Test
    public void lifecycleReachesFloatWindow() {
        // onPause and onStop hide the float window, onResume and onStart show it again, and
        // onActivityResult leaves it as it is. onDestroy removes the window, and tearDown then
        // calls onDestroy a second time.
        sdk.onPause();
        assertEquals(View.GONE, floatWindow());
        sdk.onResume();
        assertEquals(View.VISIBLE, floatWindow());
        sdk.onPause();
        sdk.onStop();
        sdk.onActivityResult(1, 0, null);
        assertEquals(View.GONE, floatWindow());
        sdk.onRestart();
        sdk.onStart();
        assertEquals(View.VISIBLE, floatWindow());
        sdk.onDestroy();
        assertEquals(-1, floatWindow());
    }

    @Test
    public void handleLoginSavesTokenAndAccountKeepsVisitorApart() {
        Rec rec = new Rec();
        // handleLogin takes the server's JSON plus the typed password. A non-visitor login stores
        // the token and adds the account with the typed password to the account list, leaving the
        // visitor slot empty.
        LoginHolder.getInstance().handleLogin(act, "{\"uid\":\"7\",\"uname\":\"u7\",\"vname\":\"v7\",\"token\":\"t7\",\"visitor\":false}", "p7", rec, cb);
        assertEquals("ok", cbResult);
        assertEquals("t7", rec.data.getString("token"));
        assertEquals("t7", PreferenceWriter.getAccessToken(act));
        AccountInfo a = AccountStore.loadAccounts(act).get(0);
        assertEquals("u7/p7", a.getUname() + "/" + a.getPwd());
        assertNull(AccountStore.loadVisitor(act));

        // The typed password is null here, so the visitor's password comes from the JSON's pwd
        // field. The login fills only the visitor slot, yet still replaces the stored token, and
        // the account list keeps its single entry.
        LoginHolder.getInstance().handleLogin(act, "{\"uid\":\"8\",\"uname\":\"g8\",\"token\":\"t8\",\"visitor\":true,\"pwd\":\"vp\"}", null, rec, cb);
        AccountInfo v = AccountStore.loadVisitor(act);
        assertEquals("g8/vp", v.getUname() + "/" + v.getPwd());
        assertEquals(1, AccountStore.loadAccounts(act).size());
        assertEquals("t8", PreferenceWriter.getAccessToken(act));
    }

    @Test
    public void handleLoginBadDataFailsBoth() {
        Rec rec = new Rec();
        // JSON holding only uname is rejected: both the LoginHolder callback and the SDK callback
        // get the parse error, and no account is saved.
        LoginHolder.getInstance().handleLogin(act, "{\"uname\":\"u9\"}", "p", rec, cb);
        assertEquals("data parse error.", cbResult);
        assertEquals("failed data parse error.", rec.r);
        assertTrue(AccountStore.loadAccounts(act).isEmpty());
    }
}
