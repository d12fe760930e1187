/*
 * Sets a new password for PwdSetPage: resetPassword builds a u_info body from the account and new
 * password, sends it with the given token through RequestApi.checkFastToken, and reports the
 * server message or the error to the page.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.passwordreset.IPasswordResetPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.PwdSetPage;

import org.json.JSONException;

/**
 * 重置密码页面处理.
 */
public class PasswordResetPresenter implements IPasswordResetPresenter {

    private PwdSetPage view;

    public PasswordResetPresenter(PwdSetPage view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {}

    @Override
    public void resetPassword(final String account, final String password, String token) {
        String body;
        try {
            // The body comes from buildLoginInfo; it is sent as u_info, and token is sent as
            // f_token.
            body = UserInfoBuilder.buildLoginInfo(view.getContext(), account, password);
        } catch (JSONException je) {
            je.printStackTrace();
            view.onPasswordResetFailed("make request error.");
            return;
        }
        RequestApi.checkFastToken(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // Neither the response code nor its data is read; any onSuccess counts as a
                // completed reset and only response.msg is shown.
                view.onPasswordReset(response.msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onPasswordResetFailed(message);
            }
        }, body, token);
    }
}
