/*
 * Third recovery step: sends a verification code to the contact picked on PwdSelectPage and
 * verifies it through FindPasswordPresenter. It reads PwdMainPage's static account, mobile and
 * email and the static checkType. A successful onVerified stores the token in PwdSetPage.fToken
 * and moves on to the set-password page.
 */
package com.dalterio.module.login.page;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalterio.framework.utils.MessageUtils;
import com.dalterio.module.login.LoginPageManager;
import com.dalterio.module.login.page.base.BasePage;
import com.dalterio.module.presenter.FindPasswordPresenter;

/**
 * 找回密码第三步：给选中的手机或邮箱发验证码，验证后得到 f_token。
 */
public class PwdCheckPage extends BasePage<PwdCheckPage> {

    // "mobile" 或 "email"，由 PwdSelectPage 设置
    public static String checkType = "";

    private FindPasswordPresenter presenter;

    public PwdCheckPage(Activity activity, LoginPageManager manager) {
        super(activity, manager);
    }

    @Override
    protected String getLayoutName() {
        return "rsdk_user_pwd_check_layout";
    }

    @Override
    protected void initView() {
        presenter = new FindPasswordPresenter(this);
        ((TextView) find("rsdk_user_pwd_check_contact_tv")).setText(contact());
        onClick("rsdk_user_pwd_check_send_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any checkType other than "mobile", including the empty default, takes the email
                // route.
                if ("mobile".equals(checkType)) {
                    presenter.sendMobileCode(contact());
                } else {
                    presenter.sendEmailCode(contact());
                }
            }
        });
        onClick("rsdk_user_pwd_check_next_btn", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = text("rsdk_user_pwd_check_code_et");
                if (isEmpty(code, "请输入验证码")) {
                    return;
                }
                // checkType is passed as the channel, so the server gets the same "mobile" or
                // "email" value that chose the contact.
                presenter.verifyCode(PwdMainPage.account, contact(), code, checkType);
            }
        });
    }

    /**
     * Picks the contact that matches checkType. initView also reads it once for the label, so the
     * label shows the checkType that was set when the view was built.
     */
    private String contact() {
        return "mobile".equals(checkType) ? PwdMainPage.mobile : PwdMainPage.email;
    }

    public void onCodeSent(String msg) {
        MessageUtils.showMessage(activity, msg);
    }

    public void onEmailCodeSent(String msg) {
        MessageUtils.showMessage(activity, msg);
    }

    public void onFindPasswordError(String msg) {
        showError(msg);
    }

    public void onVerified(String fToken, String msg) {
        // PwdSetPage reads fToken when its button is pressed, so the token must be stored before
        // moving there.
        PwdSetPage.fToken = fToken;
        manager.reloadPage(LoginPageManager.PAGE_PWD_SET);
    }
}
