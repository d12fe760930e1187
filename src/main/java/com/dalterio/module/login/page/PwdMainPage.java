/*
 * First recovery step: takes an account name, asks ContactPresenter for its bound mobile and
 * email, and routes to the select page or the cannot page. The static account, mobile and email
 * written here are the shared state that every later recovery page reads.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.ContactPresenter;

/**
 * 找回密码第一步：输入账号，查出绑定的手机和邮箱。
 */
public class PwdMainPage extends BasePage<PwdMainPage> {

    // 找回密码各页共用
    public static String account = "";
    public static String mobile = "";
    public static String email = "";

    private ContactPresenter presenter;

    public PwdMainPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_pwd_main_layout";
    }

    @Override
    protected void initView() {
        presenter = new ContactPresenter(this);
        onClick("rsdk_user_pwd_main_next_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = text("rsdk_user_pwd_main_account_et");
                if (isEmpty(name, "请输入账号")) {
                    return;
                }
                // The account is stored before the query, so the later steps use the name that was
                // submitted even if the field changes afterwards.
                account = name;
                presenter.queryContacts(name);
            }
        });
    }

    public void showContacts(String mobile, String email) {
        PwdMainPage.mobile = mobile;
        PwdMainPage.email = email;
        // Both contacts empty means nothing to recover with; a blank mobile with a non-empty email
        // still goes to the select page, which then hides the mobile button.
        if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email)) {
            manager.showPage(LoginPageManager.PAGE_PWD_CANNOT);
        } else {
            manager.reloadPage(LoginPageManager.PAGE_PWD_SELECT);
        }
    }

    public void onContactLoadFailed(String msg) {
        showError(msg);
    }
}
