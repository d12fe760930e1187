/*
 * Main login page. Account and password login goes to QuickLoginPresenter.login, and the quick
 * button calls quickLogin. Three text links use BasePage.link to switch to account registration,
 * phone registration and password recovery.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.QuickLoginPresenter;

/**
 * 登录页：账号密码登录、游客登录，去注册和找回密码。
 */
public class LoginPage extends BasePage<LoginPage> {

    private QuickLoginPresenter presenter;

    public LoginPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_login_layout";
    }

    @Override
    protected void initView() {
        presenter = new QuickLoginPresenter(this);
        onClick("rsdk_user_login_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = text("rsdk_user_login_account_et");
                String password = text("rsdk_user_login_pwd_et");
                // Both fields must be filled before login; the first empty one is reported and
                // nothing is sent.
                if (isEmpty(account, "请输入账号") || isEmpty(password, "请输入密码")) {
                    return;
                }
                presenter.login(account, password);
            }
        });
        onClick("rsdk_user_login_quick_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick login reads no fields, so it skips the empty checks that guard the login
                // button.
                presenter.quickLogin();
            }
        });
        link("rsdk_user_login_account_tv", LoginPageManager.PAGE_ACCOUNT);
        link("rsdk_user_login_phone_tv", LoginPageManager.PAGE_PHONE);
        link("rsdk_user_login_forget_tv", LoginPageManager.PAGE_PWD_MAIN);
    }
}
