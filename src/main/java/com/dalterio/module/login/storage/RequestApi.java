/*
 * Builds and sends the login module's network requests: each static method fills a new string map
 * with its own fields, lets CommonParams.append add the shared parameters, and hands the map, a
 * URL constant from ApiUrls and the caller's callback to RequestClient.send. No state is kept
 * between calls, so the methods can be called in any order, and results arrive only through the
 * RequestCallback. Several methods read the device id from the DeviceInfo singleton and the SDK
 * version from PreferenceWriter at the moment the request is built.
 */
package com.dalterio.module.login.storage;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.framework.net.CommonParams;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestClient;
import com.dalterio.framework.utils.ApiUrls;
import com.dalterio.framework.utils.PreferenceWriter;

import java.util.HashMap;

public class RequestApi {

    /**
     * Verification.
     */
    public static void verifyActiveCode(Context context, RequestCallback callback, String codeId, String code, String token) {
        // A new map per call means two requests never share parameters; codeId, code and token are
        // put as given, and HashMap stores a null value under its key rather than skipping it.
        HashMap<String, String> requests = new HashMap<>();
        requests.put("code_id", codeId);
        requests.put("active_code", code);
        requests.put("access_token", token);
        // Shared parameters are added only after the request-specific keys, so the map
        // CommonParams receives already holds code_id, active_code and access_token.
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.ACTIVE_CODE_URL, requests, callback);
    }

    /**
     * Verify code.
     */
    public static void verifyCode(Context context, RequestCallback callback, String codeId, String token) {
        HashMap<String, String> requests = new HashMap<>();
        // Unlike verifyActiveCode, no active_code is sent; only the code id and the token go to
        // CHECK_CODE_URL.
        requests.put("code_id", codeId);
        requests.put("access_token", token);
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.CHECK_CODE_URL, requests, callback);
    }

    /**
     * Login request.
     */
    public static void requestLogin(Context context, RequestCallback callback, String requestInfo, String loginTime) {
        HashMap<String, String> requests = new HashMap<>();
        // device_id always comes from DeviceInfo.
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        // requestInfo is sent unchanged as u_info; the presenters here pass the string returned by
        // UserInfoBuilder.buildLoginInfo.
        requests.put("u_info", requestInfo);
        // loginTime is put unchanged; the presenters here pass their newLoginRegular flag ("1" or
        // "2") in this position, so that flag is what login_time carries.
        requests.put("login_time", loginTime);
        requests.put("sdk_ver", PreferenceWriter.getSdkVersion(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.LOGIN_URL, requests, callback);
    }

    /**
     * Send mobile Code.
     */
    public static void sendMobileCode(Context context, RequestCallback callback, String mobile,
                                      String type, String token) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        requests.put("mobile", mobile);
        requests.put("type", type);
        // The token is optional: TextUtils.isEmpty is true for null or "", so such a token leaves
        // access_token out of the map entirely, as with the find-password and registration
        // callers, which pass null.
        if (!TextUtils.isEmpty(token)) {
            requests.put("access_token", token);
        }

        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.SEND_MOBILE_CODE_URL, requests, callback);
    }

    /**
     * Send email Code.
     */
    public static void sendEmailCode(Context context, RequestCallback callback, String email,
                                     String type, String token) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        requests.put("email", email);
        requests.put("type", type);
        // Same optional-token rule as sendMobileCode: a null or empty token omits access_token.
        if (!TextUtils.isEmpty(token)) {
            requests.put("access_token", token);
        }
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.SEND_EMAIL_CODE_URL, requests, callback);
    }


    /**
     * Submit phone validation code.
     */
    public static void submitVerificationCode(Context context, RequestCallback callback, String requestInfo, String code, String loginTime) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        requests.put("u_info", requestInfo);
        requests.put("vcode", code);
        // call_id and call_pos are fixed at "100" here, whereas resetPassword chooses call_id from
        // the channel.
        requests.put("call_id", "100");
        requests.put("call_pos", "100");
        // RegisterPresenter passes its newLoginRegular flag in the loginTime position, so for
        // registration login_time holds "1" or "2".
        requests.put("login_time", loginTime);
        requests.put("sdk_ver", PreferenceWriter.getSdkVersion(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.MOBILE_REGISTER_URL, requests, callback);
    }

    /**
     * Requests an account for this device.
     */
    public static void fetchDeviceStatus(Context context, RequestCallback callback) {
        HashMap<String, String> requests = new HashMap<>();
        // Only the device id and the common parameters are sent; no token or account credentials
        // are added here.
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.DEVICE_ACCOUNT_URL, requests, callback);
    }


    /**
     * 一键登录
     */
    public static void requestQuickLogin(Context context, RequestCallback callback, String requestInfo, String loginTime) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        requests.put("u_info", requestInfo);
        requests.put("login_time", loginTime);
        requests.put("sdk_ver", PreferenceWriter.getSdkVersion(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.QUICK_LOGIN_URL, requests, callback);
    }


    /**
     * Logs in by device: sends the device id, loginTime and SDK version with no u_info, so no
     * account or password is involved; QuickLoginPresenter calls it when no visitor account is
     * stored and passes its newLoginRegular flag as loginTime.
     */
    public static void requestTokenRefresh(Context context, RequestCallback callback, String loginTime) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        requests.put("login_time", loginTime);
        requests.put("sdk_ver", PreferenceWriter.getSdkVersion(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.DEVICE_LOGIN_URL, requests, callback);
    }

    /**
     * Queries the contact info bound to an account.
     */
    public static void fetchUserInfo(Context context, RequestCallback callback, String requestInfo) {
        HashMap<String, String> requests = new HashMap<>();
        // Only u_info is sent; ContactPresenter builds it with UserInfoBuilder.buildAccountInfo
        // from the account name.
        requests.put("u_info", requestInfo);
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.USER_INFO_URL, requests, callback);
    }


    /**
     * Check Token.
     */
    public static void checkFastToken(Context context, RequestCallback callback, String requestInfo, String fToken) {

        HashMap<String, String> requests = new HashMap<>();
        requests.put("u_info", requestInfo);
        // PasswordResetPresenter passes a u_info built from the account and new password, and the
        // token it was given, as f_token.
        requests.put("f_token", fToken);
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.CHECK_F_TOKEN_URL, requests, callback);
    }


    /**
     * Reset password.
     */
    public static void resetPassword(Context context, RequestCallback callback, String vcode, String callId, String requestInfo) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("vcode", vcode);
        // type and call_pos are fixed for the find-password request; only vcode, the
        // channel-dependent call_id and u_info vary.
        requests.put("type", "findpwd");
        requests.put("call_pos", "101");
        // callId picks call_id: "mobile" gives "100", "email" gives "600", and any other value
        // leaves call_id out; a null callId throws NullPointerException here, before anything is
        // sent.
        if (callId.equals("mobile")) {
            requests.put("call_id", "100");
        }
        if (callId.equals("email")) {
            requests.put("call_id", "600");
        }
        requests.put("u_info", requestInfo);
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.FIND_PASSWORD_CODE_URL, requests, callback);
    }

    /**
     * 账号信息
     */
    public static void requestAccountInfo(Context context, RequestCallback callback) {
        HashMap<String, String > requests = new HashMap<String, String>();
        // The token comes from PreferenceWriter at call time rather than from a parameter, so
        // callers need no token of their own.
        requests.put("access_token", PreferenceWriter.getAccessToken(context));
        CommonParams.append(context, requests);
        RequestClient.send(ApiUrls.ACCOUNT_INFO_URL, requests, callback);
    }

}
