/*
 * Starts the game's AppActivity under Robolectric against the local server and drives its static
 * entry points the way Lua calls them. Results are read from three places: the list
 * Cocos2dxLuaJavaBridge.calls records, the requests the server received, and BDGameSDK's static
 * loginResult and payResult. setUp clears the Lua record and blocks until the init notice reaches
 * Lua. tearDown restores those static results, since later tests read them. The BAIDUSDK tests
 * bypass the activity and use a CallBackReceiver that appends each event to got.
 */
package com.dalterio.msdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;

import com.baidu.gamesdk.BDGameSDK;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.msdk.platform.BAIDUSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.LocalServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.sdk.CallBackReceiver;
import org.cocos2dx.sdk.RastarSDK;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import support.Harness;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game SDK as the game joins it: AppActivity started and called as Lua calls it. */
@RunWith(RobolectricTestRunner.class)
public class SJoyMSDKTest {
    private static final String INIT = "/sdk/v1/Init/_do", LOGIN = "/sdk/v1/Login/_do", ROLE = "/sdk/v1/Role/_do";
    private static final String ORDER = "{\"money\":\"6\",\"order_name\":\"gems\",\"order_ext\":\"{}\"}";
    /**
     * A live shared list; entries take forms such as global:name:args and fn:id:args, matched by
     * the waits below.
     */
    private final List<String> lua = Cocos2dxLuaJavaBridge.calls;
    private final List<String> got = new ArrayList<>();
    private LocalServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        server = Harness.server();
        lua.clear();
        // Setting up the activity starts SDK init, whose success is announced to Lua.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        Harness.waitFor(() -> lua.contains("global:gf_afterSdkInit:"));
    }

    @After
    public void tearDown() {
        BDGameSDK.loginResult = 0;
        BDGameSDK.payResult = -31;
    }

    @Test
    public void appIniFillsRastarSdkAndTheInitRequest() {
        RastarSDK sdk = activity.getRastarSDK();
        // The ids and version come from the app ini and are also sent with the init request.
        assertEquals(Arrays.asList("10001", "7", "1", "5.1.0"), Arrays.asList(sdk.appID, sdk.cchID, sdk.mdID, sdk.sdkVersion));
        assertEquals("10001", last(INIT).get("app_id"));
    }

    @Test
    public void refusedInitIsRetried() {
        int before = server.received(INIT).size();
        // An empty app id makes the server refuse init. Once the refused request is recorded the
        // id is restored, so the retry succeeds. That gives exactly two new init requests.
        PreferenceWriter.setAppId(activity, "");
        lua.clear();
        activity.getRastarSDK().initSDK();
        Harness.waitFor(() -> server.received(INIT).size() > before);
        PreferenceWriter.setAppId(activity, "10001");
        Harness.waitFor(() -> lua.contains("global:gf_afterSdkInit:"));
        assertEquals(before + 2, server.received(INIT).size());
    }

    @Test
    public void loginHandsTheBaiduUserToTheGameServer() throws Exception {
        login();
        // The channel login data is a JSON string carrying BDGameSDK's uid and access token.
        JSONObject cch = new JSONObject(last(LOGIN).get("cch_login_data"));
        assertEquals(BDGameSDK.getLoginUid(), cch.getString("UID"));
        assertEquals(BDGameSDK.getLoginAccessToken(), cch.getString("AccessToken"));
    }

    @Test
    public void switchLogsInAgainAndTellsLua() {
        login();
        int before = server.received(LOGIN).size();
        AppActivity.switchAccount();
        Harness.waitFor(() -> lua.toString().contains("global:gf_userSwitchSucc:{\"token\":\""));
        // A switch sends exactly one more login request and tells Lua with a token.
        assertEquals(before + 1, server.received(LOGIN).size());
    }

    @Test
    public void payUsesTheLoginTokenAndIsUnpaidUnlessBaiduSaysPaid() {
        AppActivity.pay(ORDER, 3);
        // Paying before login is refused at once with result 1. After login, the default payResult
        // still yields 1, and payResult 0 yields 0.
        Harness.waitFor(() -> lua.contains("fn:3:1")); // not logged in: refused
        login();
        AppActivity.pay(ORDER, 4);
        Harness.waitFor(() -> lua.contains("fn:4:1"));
        // The pay request carries the access token saved in preferences at login.
        assertEquals(PreferenceWriter.getAccessToken(activity), last("/sdk/v1/Pay/_do").get("access_token"));
        BDGameSDK.payResult = 0;
        AppActivity.pay(ORDER, 5);
        Harness.waitFor(() -> lua.contains("fn:5:0"));
    }

    @Test
    public void roleDataReportsServerIdAndRoleName() {
        int before = server.received(ROLE).size();
        // Types 0 to 3 each send one role request with the server id and role name.
        for (int type = 0; type < 4; type++) {
            AppActivity.submitRoleData("{\"serverId\":\"s9\",\"roleName\":\"hero\"}", type);
        }
        Harness.waitFor(() -> server.received(ROLE).size() == before + 4);
        for (Map<String, String> p : server.received(ROLE).subList(before, before + 4)) {
            assertEquals("s9/hero", p.get("sid") + "/" + p.get("role_name"));
        }
    }

    @Test
    public void extendedRoleDataOfTypes1And4And5ReachesTheGameServer() {
        int before = server.received(ROLE).size();
        for (int type = 0; type < 6; type++) {
            AppActivity.submitExtendsRoleData("{\"serverId\":\"s9\",\"roleName\":\"r" + type + "\"}", type);
        }
        // Only three of the six types reach the server, so the wait is on three and the names are
        // sorted because the requests may arrive in any order.
        Harness.waitFor(() -> server.received(ROLE).size() >= before + 3);
        List<String> names = new ArrayList<>();
        for (Map<String, String> p : server.received(ROLE).subList(before, server.received(ROLE).size())) {
            names.add(p.get("role_name"));
        }
        names.sort(null);
        assertEquals(Arrays.asList("r1", "r4", "r5"), names);
    }

    @Test
    public void exitFinishesTheGame() {
        SecurityManager old = System.getSecurityManager();
        // A security manager that throws on exit lets the test survive System.exit. The empty
        // checkPermission allows everything else, and the old manager is restored in finally. fail
        // is reached only if exit was never attempted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            AppActivity.exitGame(6);
            Harness.idle();
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, the activity is finishing and Lua has had callback 6.
        assertTrue(activity.isFinishing());
        assertTrue(lua.contains("fn:6:"));
    }

    @Test
    public void endedBaiduSessionLogsTheUserOut() {
        BDGameSDK.invalidateSession();
        // Destroying the activity after the session ends makes Lua receive the logout notice.
        controller.pause().stop().destroy();
        Harness.idle();
        assertTrue(lua.contains("global:gf_userLogout:"));
    }

    @Test
    public void customerServiceOpensTheSdkHostPage() {
        AppActivity.openSdkCustomerService();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and link are joined so one comparison checks both.
        assertEquals(Intent.ACTION_VIEW + " https://www.sdk.example", intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void extendApiReachesTheChannelThatLacksIt() {
        AppActivity.pullYsdkBbs();
        AppActivity.pullYsdkQQVip();
        // The channel lacks both ysdk extensions, so each name is logged under tag RS_M instead of
        // being called.
        String logs = ShadowLog.getLogsForTag("RS_M").toString();
        assertTrue(logs, logs.contains("没有扩展接口：open_ysdk_bbs") && logs.contains("没有扩展接口：open_ysdk_qq_vip"));
    }

    @Test
    public void baiduChangeAccountSwitchesCancelsOrLogsOut() {
        login();
        // Code 0 switches with a new token, -20 answers callback 2, and -21 logs the user out.
        BDGameSDK.changeAccount(0);
        Harness.waitFor(() -> lua.toString().contains("global:gf_userSwitchSucc:{\"token\":\""));
        BDGameSDK.changeAccount(-20);
        Harness.idle();
        assertTrue(lua.contains("fn:2:"));
        BDGameSDK.changeAccount(-21);
        Harness.idle();
        assertTrue(lua.contains("global:gf_userLogout:"));
    }

    @Test
    public void loginCancelFailureAndCancelledSwitch() throws Exception {
        BAIDUSDK baidu = baidu();
        BDGameSDK.loginResult = -20;
        baidu.mUserLogin(activity);
        // The login result is still -20 here.
        baidu.mUserSwitch(activity); // logged out first, so a cancelled re-login is a logout
        BDGameSDK.loginResult = -1;
        baidu.mUserLogin(activity);
        BDGameSDK.loginResult = 0;
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("sdk.server", "http://localhost:" + closed.getLocalPort());
        // Login result 0 with nothing listening at sdk.server makes the game-server step fail.
        baidu.mUserLogin(activity);
        // The last failure comes back over the network, so the test waits for all four events
        // before restoring sdk.server.
        Harness.waitFor(() -> got.size() == 4);
        System.setProperty("sdk.server", server.url());
        assertEquals(Arrays.asList("loginFail:login_cancel", "logout", "loginFail:登录失败"), got.subList(0, 3));
        assertTrue(got.get(3), got.get(3).startsWith("loginFail:"));
    }

    @Test
    public void payResultCodesAndBadOrder() {
        BAIDUSDK baidu = baidu();
        HashMap<String, String> order = new HashMap<>();
        order.put("money", "6");
        order.put("order_cch_data", "{\"CooperatorOrderSerial\":\"M1\",\"ratio\":\"10\"}");
        // The codes -30, -32 and 7 each give one failure message in that order; an empty order
        // data object gives a fourth, the parse failure.
        for (int code : new int[] {-30, -32, 7}) {
            BDGameSDK.payResult = code;
            baidu.mUserPay(activity, order);
        }
        order.put("order_cch_data", "{}");
        baidu.mUserPay(activity, order);
        assertEquals(Arrays.asList("payFail:pay_cancel", "payFail:支付结果未知", "payFail:支付失败", "payFail:支付参数解析失败"), got);
    }

    @Test
    public void appIniMissingKeyOrOtherSdkVersionIsRefused() throws Exception {
        // A missing md_id and a sdkversion of 5.0 each make getAppConfig return null and show a
        // toast naming the problem.
        assertNull(SJoyMSDK.getInstance().getAppConfig(withAppIni("app_id=1\ncch_id=2\nsdkversion=5.1.0\ndebug=1\n")));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("md_id  is null!"));
        assertNull(SJoyMSDK.getInstance().getAppConfig(withAppIni("app_id=1\ncch_id=2\nmd_id=3\nsdkversion=5.0\ndebug=1\n")));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("sdkversion is illegal!"));
    }

    private void login() {
        // Returns once Lua has seen release:1.
        AppActivity.login(1, 2);
        Harness.waitFor(() -> lua.contains("release:1"));
    }

    /**
     * Newest parameters received for the path; it throws when the path has none.
     */
    private Map<String, String> last(String path) {
        List<Map<String, String>> received = server.received(path);
        return received.get(received.size() - 1);
    }

    private BAIDUSDK baidu() {
        BAIDUSDK baidu = new BAIDUSDK();
        baidu.setPlatformCallBack(new CallBackReceiver(activity) {
            @Override
            public void onLoginFail(String description) {
                got.add("loginFail:" + description);
            }
            @Override
            public void onPayFail(String description) {
                got.add("payFail:" + description);
            }
            @Override
            public void onLogoutSuccess() {
                got.add("logout");
            }
        });
        // mInit runs before the returned instance is used for login or pay.
        baidu.mInit(activity);
        return baidu;
    }

    /**
     * Writes the ini into a temporary zip as assets/sjoys_app.ini and adds the zip to a new
     * AssetManager. It returns a wrapper of the activity whose getAssets returns that manager, so
     * getAppConfig reads the given text instead of the app's own ini.
     */
    private Context withAppIni(String ini) throws Exception {
        File apk = File.createTempFile("assets", ".zip");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/sjoys_app.ini"));
        zip.write(ini.getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
