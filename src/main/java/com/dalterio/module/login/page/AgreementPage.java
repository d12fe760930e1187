/*
 * Agreement page with a single back button, which returns to whatever page name is stored in the
 * static PAGE_NAME.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;

/**
 * 用户协议页，返回打开它的页面。
 */
public class AgreementPage extends BasePage<AgreementPage> {

    // 返回的页面，由打开协议的页面设置
    public static String PAGE_NAME = LoginPageManager.PAGE_LOGIN;

    public AgreementPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_agreement_layout";
    }

    @Override
    protected void initView() {
        onClick("rsdk_user_agreement_back_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PAGE_NAME is static, so it holds the last value any opener set; AccountPage and
                // PhonePage set it, and otherwise it stays PAGE_LOGIN.
                manager.showPage(PAGE_NAME);
            }
        });
    }
}
