/*
 * Registers by mobile number for PhonePage: sendCode asks for a "reg" verification code without a
 * token, and register submits account, password and that code through
 * RequestApi.submitVerificationCode. A successful reply goes through LoginHolder.handleLogin, so
 * registration ends in a login, and failures are reported both to the dialog's login listener and
 * to the page.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.register.IRegisterPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.PhonePage;

import org.json.JSONException;

/**
 * 注册页面处理.
 */
public class RegisterPresenter implements IRegisterPresenter {

    private PhonePage view;

    public RegisterPresenter(PhonePage view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void register(final String account, String code, final String password) {

        // Same flag rule as the login presenters; here it fills submitVerificationCode's loginTime
        // position, after body (u_info) and code (vcode).
        String newLoginRegular = "2";
        if (PreferenceWriter.getNewLoginRegular(view.getContext()).equals("0")) {
            newLoginRegular = "1";
        }
        String body;
        try {
            body = UserInfoBuilder.buildLoginInfo(view.getContext(), account, password);
        } catch (JSONException je) {
            je.printStackTrace();
            LoginHolder.getInstance().notifyLoginFailed(view.getContext(), "make request error.", view.loginDialog.getConfig().loginListener);
            // A body that cannot be built is reported as a failed login and no registration
            // request is sent.
            view.showError("make request error.");
            return;
        }

        RequestApi.submitVerificationCode(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // The response code is not checked; every onSuccess reply goes to handleLogin with
                // the typed password.
                LoginHolder.getInstance().handleLogin(view.getContext(), response.data, password, view.loginDialog.getConfig().loginListener, new LoginHolder.Callback() {
                    @Override
                    public void onSuccess() {
                        view.onLoginSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        view.showError(errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                LoginHolder.getInstance().notifyLoginFailed(view.getContext(), message, view.loginDialog.getConfig().loginListener);
                view.showError(message);
            }
        }, body, code, newLoginRegular);
    }

    @Override
    public void sendCode(String mobile) {
        // Type "reg" and a null token are passed, so sendMobileCode omits access_token; on success
        // the page receives response.msg.
        RequestApi.sendMobileCode(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                view.onRegisterCodeSent(response.msg);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.onCodeSendFailed(message);
            }
        }, mobile, "reg", null);
    }
}
