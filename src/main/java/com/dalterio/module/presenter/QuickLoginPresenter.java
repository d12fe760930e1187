/*
 * Handles the main login page: login sends a typed account and password, while quickLogin logs in
 * with the visitor account from AccountStore or, when none is stored, by device through
 * requestTokenRefresh. Each path derives the same newLoginRegular flag, sends a request, and
 * routes a successful reply through LoginHolder.handleLogin to the LoginPage. Request failures are
 * reported both to the dialog's login listener and to the page.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.quicklogin.IQuickLoginPresenter;
import com.dalterio.module.login.bean.AccountInfo;
import com.dalterio.module.login.storage.AccountStore;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.LoginPage;

import org.json.JSONException;

/**
 * 快速登录处理.
 */
public class QuickLoginPresenter implements IQuickLoginPresenter {

    private LoginPage view;

    public QuickLoginPresenter(LoginPage view) {
        this.view = view;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }


    @Override
    public void login(final String account, final String password) {

        // Flag: a PreferenceWriter value of "0" gives "1", any other value, e.g. "1", gives "2";
        // it travels in requestLogin's loginTime position, so the server receives it as
        // login_time.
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
            view.showError("make request error.");
            return;
        }

        RequestApi.requestLogin(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // Only code 200 goes on to handleLogin; an onSuccess reply with any other code
                // does nothing, so the page gets neither success nor an error.
                if (response.code == 200) {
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
            }

            @Override
            public void onFailure(int errorCode, String message) {
                LoginHolder.getInstance().notifyLoginFailed(view.getContext(), message, view.loginDialog.getConfig().loginListener);
                view.showError(message);
            }
        }, body, newLoginRegular);
    }

    @Override
    public void quickLogin() {
        // Same flag rule as login, computed before choosing between the visitor and device paths.
        String newLoginRegular = "2";
        if (PreferenceWriter.getNewLoginRegular(view.getContext()).equals("0")) {
            newLoginRegular = "1";
        }
        // Log in with the stored visitor account if there is one, else by device.
        AccountInfo accountInfo = AccountStore.loadVisitor(view.getContext());
        if (accountInfo != null) {
            String body;

            try {
                // The stored visitor name and password are packed into u_info exactly like a typed
                // login.
                body = UserInfoBuilder.buildLoginInfo(view.getContext(), accountInfo.getUname(), accountInfo.getPwd());
            } catch (JSONException je) {
                je.printStackTrace();
                LoginHolder.getInstance().notifyLoginFailed(view.getContext(), "make request error.", view.loginDialog.getConfig().loginListener);
                view.showError("make request error.");
                return;
            }

            RequestApi.requestLogin(view.getContext(), new RequestCallback() {
                @Override
                public void onSuccess(Response response) {
                    // accountInfo is captured by the anonymous callback, so it must stay
                    // effectively final; its stored password goes to handleLogin in place of a
                    // typed one, and the response code is not checked on this path.
                    LoginHolder.getInstance().handleLogin(view.getContext(), response.data, accountInfo.getPwd(), view.loginDialog.getConfig().loginListener, new LoginHolder.Callback() {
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
            }, body, newLoginRegular);
        } else {
            // With no stored account there is no body or password, so handleLogin below receives
            // null for the password and newLoginRegular fills requestTokenRefresh's loginTime
            // parameter.
            RequestApi.requestTokenRefresh(view.getContext(), new RequestCallback() {
                @Override
                public void onSuccess(Response response) {
                    LoginHolder.getInstance().handleLogin(view.getContext(), response.data, null, view.loginDialog.getConfig().loginListener, new LoginHolder.Callback() {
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
            }, newLoginRegular);
        }
    }
}
