/*
 * Switch-account page: one field takes an email or an account name, and it is passed with the
 * password to EmailLoginPresenter.login once both are filled.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.EmailLoginPresenter;

/**
 * 切换账号页：邮箱或账号加密码登录。
 */
public class SwitchPage extends BasePage<SwitchPage> {

    private EmailLoginPresenter presenter;

    public SwitchPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_switch_layout";
    }

    @Override
    protected void initView() {
        presenter = new EmailLoginPresenter(this);
        onClick("rsdk_user_switch_login_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = text("rsdk_user_switch_email_et");
                String password = text("rsdk_user_switch_pwd_et");
                // The first empty field is reported and stops the submit; for example, a blank
                // password with a filled email shows only the password prompt.
                if (isEmpty(email, "请输入邮箱或账号") || isEmpty(password, "请输入密码")) {
                    return;
                }
                presenter.login(email, password);
            }
        });
    }
}
