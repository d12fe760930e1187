/*
 * Dead-end page of password recovery, reached when the account has neither a mobile nor an email
 * bound. Its back button goes straight to the login page, not to the earlier recovery steps.
 */
package com.dalterio.module.login.page;

import android.app.Activity;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;

/**
 * 账号没有绑定手机和邮箱，无法找回密码。
 */
public class PwdCannotPage extends BasePage<PwdCannotPage> {

    public PwdCannotPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_pwd_cannot_layout";
    }

    @Override
    protected void initView() {
        link("rsdk_user_pwd_cannot_back_btn", LoginPageManager.PAGE_LOGIN);
    }
}
