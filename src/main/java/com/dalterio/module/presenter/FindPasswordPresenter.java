/*
 * Runs the find-password check for PwdCheckPage: sendMobileCode and sendEmailCode ask for a
 * verification code of type "findpwd" without a token, and verifyCode submits that code with the
 * account and new password through RequestApi.resetPassword. A successful check yields an f_token
 * that is handed to the page with the server message, and every error goes to onFindPasswordError.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.findpassword.IFindPasswordPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.PwdCheckPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码提交验证码处理.
 */
public class FindPasswordPresenter implements IFindPasswordPresenter {

    private PwdCheckPage view;

    public FindPasswordPresenter(PwdCheckPage view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void sendMobileCode(String mobile) {
        // The null token passed below makes RequestApi.sendMobileCode leave access_token out.
        RequestApi.sendMobileCode(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                view.onCodeSent(response.msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onFindPasswordError(message);
            }
        }, mobile, "findpwd", null);
    }

    @Override
    public void sendEmailCode(String email) {
        // Also passes a null token, so no access_token is sent with the e-mail code request.
        RequestApi.sendEmailCode(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                view.onEmailCodeSent(response.msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onFindPasswordError(message);
            }
        }, email, "findpwd", null);
    }

    @Override
    public void verifyCode(final String account, final String password, String code, final String channel) {
        String body;
        try {
            // buildFindPasswordInfo puts the account and new password into u_info; channel must be
            // "mobile" or "email" for resetPassword to add a call_id, and must not be null.
            body = UserInfoBuilder.buildFindPasswordInfo(view.getContext(), account, password);
        } catch (JSONException je) {
            je.printStackTrace();
            view.onFindPasswordError("make request error.");
            return;
        }

        // Arguments map by position onto resetPassword's vcode, callId and requestInfo: code,
        // channel and body.
        RequestApi.resetPassword(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject json = new JSONObject(response.data);
                    // A successful reply whose data lacks f_token takes the parse-error path
                    // instead of reaching onVerified.
                    String fToken = json.getString("f_token");
                    view.onVerified(fToken, response.msg);
                } catch (JSONException je) {
                    je.printStackTrace();
                    view.onFindPasswordError("data parse error.");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onFindPasswordError(message);
            }
        }, code, channel, body);
    }
}
