/*
 * Drives the account page: loadAccount asks the server for the account tied to this device and
 * shows it, and submitLogin sends the chosen account and password through the quick-login
 * endpoint. Replies come back asynchronously through RequestCallback and, for login, through
 * LoginHolder.handleLogin, and are shown on the AccountPage held in view, with request failures
 * also passed to the login listener from its dialog config.
 */
package com.dalterio.module.presenter;

import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.record.AccountHistory;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.UserInfoBuilder;
import com.dalterio.module.login.contract.account.IAccountPresenter;
import com.dalterio.module.login.storage.RequestApi;
import com.dalterio.module.login.page.AccountPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a suggested account and logs in with the chosen account.
 */
public class AccountPresenter implements IAccountPresenter {

    private AccountPage view;

    public AccountPresenter(AccountPage view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void submitLogin(final String account, final String password) {

        // Flag sent as the last argument of requestQuickLogin, which puts it under login_time: a
        // stored preference of "0" gives "1", any other stored value, e.g. "1", gives "2".
        String newLoginRegular = "2";
        if (PreferenceWriter.getNewLoginRegular(view.getContext()).equals("0")) {
            newLoginRegular = "1";
        }
        String body;
        // If the body cannot be built, the failure goes both to the login listener via LoginHolder
        // and to the page, and the method returns without sending a request.
        try {
            body = UserInfoBuilder.buildLoginInfo(view.getContext(), account, password);
        } catch (JSONException je) {
            je.printStackTrace();
            LoginHolder.getInstance().notifyLoginFailed(view.getContext(), "make request error.", view.loginDialog.getConfig().loginListener);
            view.showError("make request error.");
            return;
        }
        RequestApi.requestQuickLogin(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // The plain password goes to handleLogin with the response data; only after
                // handleLogin succeeds is loading hidden, the account saved to AccountHistory
                // under this app id, and success shown, in that order.
                LoginHolder.getInstance().handleLogin(view.getContext(), response.data, password, view.loginDialog.getConfig().loginListener, new LoginHolder.Callback() {
                    @Override
                    public void onSuccess() {
                        view.hideLoading();
                        AccountHistory.save(view.getContext(), view.getAppId(), account);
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
    }

    @Override
    public void loadAccount() {
        RequestApi.fetchDeviceStatus(view.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // Only code 200 is handled; a successful response with any other code falls
                // through the switch and leaves the page unchanged.
                switch (response.code) {
                    case 200:
                        try {
                            JSONObject json = new JSONObject(response.data);
                            // getString throws JSONException when "account" is absent, which is
                            // shown as a parse error rather than as an empty account.
                            String account = json.getString("account");
                            view.showAccount(account);
                        } catch (JSONException je) {
                            je.printStackTrace();
                            view.showLoadError("data parse error.");
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                view.showLoadError(message);
            }
        });
    }
}
