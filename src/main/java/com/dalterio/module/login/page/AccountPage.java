/*
 * Account registration page: the server can fill in an account name, the user adds a password, and
 * AccountPresenter submits both. initView creates the presenter first, wires the register and
 * agreement buttons, and only then calls loadAccount, so the presenter can answer through
 * showAccount or showLoadError.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.AccountPresenter;

/**
 * 账号注册页：服务器给出一个可用账号，设置密码后注册并登录。
 */
public class AccountPage extends BasePage<AccountPage> {

    private AccountPresenter presenter;

    public AccountPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_account_layout";
    }

    @Override
    protected void initView() {
        presenter = new AccountPresenter(this);
        onClick("rsdk_user_account_register_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = text("rsdk_user_account_name_et");
                String password = text("rsdk_user_account_pwd_et");
                // isEmpty shows its message and returns true, and the || stops at the first empty
                // field, so an empty account shows only the account prompt and nothing is sent.
                if (isEmpty(account, "请输入账号") || isEmpty(password, "请输入密码")) {
                    return;
                }
                presenter.submitLogin(account, password);
            }
        });
        onClick("rsdk_user_account_agreement_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the return target before opening the agreement, so its back button comes
                // back here rather than to the default login page.
                AgreementPage.PAGE_NAME = LoginPageManager.PAGE_ACCOUNT;
                manager.showPage(LoginPageManager.PAGE_AGREEMENT);
            }
        });
        presenter.loadAccount();
    }

    public String getAppId() {
        return PreferenceWriter.getAppId(activity);
    }

    /**
     * The register button reads this same field, so a loaded account is what gets submitted unless
     * the user edits it first.
     */
    public void showAccount(String account) {
        ((TextView) find("rsdk_user_account_name_et")).setText(account);
    }

    public void showLoadError(String msg) {
        showError(msg);
    }
}
