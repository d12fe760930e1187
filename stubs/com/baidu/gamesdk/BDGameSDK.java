// Stand-in for the Baidu game SDK: init, sign-in, billing and exit, answered here without any Baidu service.
// init answers 0; login answers loginResult and on 0 signs in a new user (a uid and an access token made
// here); logout signs out; pay answers payResult, which is -31 (unpaid) unless a test sets 0 (paid);
// gameExit calls back at once; invalidateSession() ends the session as the server would (listener gets 0);
// changeAccount(code) plays the player changing account in the float window. The float view and the
// announcement do nothing visible.
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.Random;
import java.util.UUID;

public class BDGameSDK {
    /** Result code of the next login: 0 signed in, -20 cancelled, other codes failed. */
    public static int loginResult = 0;
    /** Result code of the next pay: -31 unpaid; 0 paid only when a test sets it. */
    public static int payResult = -31;

    private static final Random RANDOM = new Random();
    private static String loginUid;
    private static String loginAccessToken;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Void> changeAccountListener;

    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        // sdkSetting and activity are never read, so any app id or key gets code 0, while the
        // Baidu SDK uses these settings to initialise.
        response.onResponse(0, "初始化成功", null);
    }

    public static void login(Activity activity, IResponse<Void> response) {
        int code = loginResult;
        if (code == 0) {
            signIn();
            response.onResponse(code, "登录成功", null);
        } else if (code == -20) {
            response.onResponse(code, "登录取消", null);
        } else {
            response.onResponse(code, "登录失败", null);
        }
    }

    private static void signIn() {
        loginUid = String.valueOf(100000000 + RANDOM.nextInt(900000000));
        loginAccessToken = UUID.randomUUID().toString().replace("-", "");
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void logout() {
        loginUid = null;
        loginAccessToken = null;
    }

    public static void pay(Activity activity, PayOrderInfo payOrderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
        int code = payResult;
        // notifyUrl is ignored and the order comes back unchanged at once, while the Baidu SDK
        // opens its pay page and has its server notify that URL.
        response.onResponse(code, code == 0 ? "支付成功" : "未支付", payOrderInfo);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void setSessionInvalidListener(IResponse<Void> response) {
        sessionInvalidListener = response;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> response) {
        changeAccountListener = response;
    }

    /**
     * Plays the player finishing a change of account in the float window: 0 changed (a new user is signed in
     * first), -20 cancelled, -21 failed.
     */
    public static void changeAccount(int resultCode) {
        if (resultCode == 0) {
            signIn();
        }
        if (changeAccountListener != null) {
            changeAccountListener.onResponse(resultCode, "切换帐号", null);
        }
    }

    /** Ends the signed-in session as the Baidu server would: signs out and tells the listener (code 0). */
    public static void invalidateSession() {
        logout();
        if (sessionInvalidListener != null) {
            sessionInvalidListener.onResponse(0, "会话失效", null);
        }
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
