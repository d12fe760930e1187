/*
 * Second recovery step: shows one button for each bound contact from PwdMainPage, labelled with
 * that contact, plus a link to the cannot page. Tapping a button records its type in
 * PwdCheckPage.checkType and opens the check page.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;

/**
 * 找回密码第二步：选择用绑定的手机还是邮箱找回。
 */
public class PwdSelectPage extends BasePage<PwdSelectPage> {

    public PwdSelectPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_pwd_select_layout";
    }

    @Override
    protected void initView() {
        choice("rsdk_user_pwd_select_mobile_btn", PwdMainPage.mobile, "mobile");
        choice("rsdk_user_pwd_select_email_btn", PwdMainPage.email, "email");
        link("rsdk_user_pwd_select_cannot_tv", LoginPageManager.PAGE_PWD_CANNOT);
    }

    private void choice(String id, String contact, final String type) {
        TextView button = (TextView) find(id);
        // An empty contact hides its button and returns before any listener is set, so an unbound
        // channel can't be picked.
        if (TextUtils.isEmpty(contact)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(contact);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before reloadPage, so the check page's initView sees the chosen type.
                PwdCheckPage.checkType = type;
                manager.reloadPage(LoginPageManager.PAGE_PWD_CHECK);
            }
        });
    }
}
