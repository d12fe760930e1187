/*
 * Last recovery step: sends the new password, PwdMainPage.account and the static fToken to
 * PasswordResetPresenter. On success it rewrites the password of every matching saved account
 * through AccountStore, shows the message and reloads the login page. On failure it shows the
 * error.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.framework.utils.MessageUtils;
import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.bean.AccountInfo;
import com.dalterio.module.login.storage.AccountStore;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.PasswordResetPresenter;

/**
 * 找回密码最后一步：用 f_token 设置新密码，然后回到登录页。
 */
public class PwdSetPage extends BasePage<PwdSetPage> {

    // PwdCheckPage 验证通过后得到
    public static String fToken = "";

    private PasswordResetPresenter presenter;
    /**
     * Kept from the click, so onPasswordReset saves exactly the password that was submitted, not
     * whatever the field holds later.
     */
    private String password;

    public PwdSetPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_pwd_set_layout";
    }

    @Override
    protected void initView() {
        presenter = new PasswordResetPresenter(this);
        onClick("rsdk_user_pwd_set_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password = text("rsdk_user_pwd_set_pwd_et");
                if (isEmpty(password, "请输入新密码")) {
                    return;
                }
                presenter.resetPassword(PwdMainPage.account, password, fToken);
            }
        });
    }

    public void onPasswordReset(String msg) {
        // 记住的账号换成新密码
        for (AccountInfo saved : AccountStore.loadAccounts(activity)) {
            // Exact, case-sensitive match on uname; every saved entry with that name is updated,
            // and none is if the account was never saved.
            if (PwdMainPage.account.equals(saved.getUname())) {
                saved.setPwd(password);
                AccountStore.updateAccount(activity, saved);
            }
        }
        MessageUtils.showMessage(activity, msg);
        manager.reloadPage(LoginPageManager.PAGE_LOGIN);
    }

    public void onPasswordResetFailed(String msg) {
        showError(msg);
    }
}
