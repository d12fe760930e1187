/*
 * Phone registration page: one button sends a code to the typed mobile number, and another submits
 * mobile, code and password to RegisterPresenter. The presenter reports back through
 * onRegisterCodeSent or onCodeSendFailed, and both show a message on the activity.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;

import com.dalterio.framework.utils.MessageUtils;
import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.RegisterPresenter;

/**
 * 手机注册页：发验证码，填验证码和密码，注册并登录。
 */
public class PhonePage extends BasePage<PhonePage> {

    private RegisterPresenter presenter;

    public PhonePage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_phone_layout";
    }

    @Override
    protected void initView() {
        presenter = new RegisterPresenter(this);
        onClick("rsdk_user_phone_send_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = text("rsdk_user_phone_mobile_et");
                // Sending a code needs only the mobile number, so the code and password fields may
                // still be empty at this point.
                if (isEmpty(mobile, "请输入手机号")) {
                    return;
                }
                presenter.sendCode(mobile);
            }
        });
        onClick("rsdk_user_phone_register_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is read again at submit time, so if it was edited after the
                // code was sent, the edited value is what gets registered.
                String mobile = text("rsdk_user_phone_mobile_et");
                String code = text("rsdk_user_phone_code_et");
                String password = text("rsdk_user_phone_pwd_et");
                // The checks run in the order mobile, code, password; for example, an empty code
                // with a filled mobile shows only the code prompt.
                if (isEmpty(mobile, "请输入手机号") || isEmpty(code, "请输入验证码") || isEmpty(password, "请输入密码")) {
                    return;
                }
                presenter.register(mobile, code, password);
            }
        });
        onClick("rsdk_user_phone_agreement_tv", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the agreement's back button at this page before switching to it.
                AgreementPage.PAGE_NAME = LoginPageManager.PAGE_PHONE;
                manager.showPage(LoginPageManager.PAGE_AGREEMENT);
            }
        });
    }

    public void onRegisterCodeSent(String msg) {
        MessageUtils.showMessage(activity, msg);
    }

    public void onCodeSendFailed(String msg) {
        showError(msg);
    }
}
