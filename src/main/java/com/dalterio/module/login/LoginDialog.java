/*
 * Shows the SDK's login or account-switch dialog. onCreateView inflates the frame and hands its
 * content area to a LoginPageManager that swaps pages. setUiBeforeShow wires back-key navigation,
 * cancel reporting and an optional scrolling notice banner. The isLogin flag given at construction
 * decides which LoginHolder callback hears a cancel and which one pages receive through getConfig.
 * The back key first steps back through the page chain in handleBack, and only when no parent page
 * applies does the dialog cancel.
 */
package com.dalterio.module.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.config.SdkConfig;
import com.dalterio.framework.util.BrowserUtils;
import com.dalterio.framework.utils.ResUtils;
import com.dalterio.framework.view.dialog.BaseDialog;
import com.dalterio.module.stat.EventTracker;
import com.dalterio.module.login.page.AgreementPage;

public class LoginDialog extends BaseDialog<LoginDialog> {

    /**
     * Public and mutable; it is read when the dialog is cancelled and in getConfig, so a later
     * change takes effect there.
     */
    public boolean isLogin = true;

    private View mainView;
    private RelativeLayout noticeLayout;
    private RelativeLayout contentLayout;
    private LoginPageManager controller;
    private TextView noticeText;
    private String title;


    public LoginDialog(Activity context, String title, boolean isLogin) {
        super(context, true);
        this.title = title;
        this.isLogin = isLogin;
    }

    @Override
    public View onCreateView() {
        mainView = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("rsdk_user_main_layout", mContext), null);
        noticeLayout = (RelativeLayout) mainView.findViewById(ResUtils.getId("rsdk_user_ml_notice_rl", mContext));
        contentLayout = (RelativeLayout) mainView.findViewById(ResUtils.getId("rsdk_user_ml_content_rl", mContext));
        noticeText = (TextView) mainView.findViewById(ResUtils.getId("rdsk_user_ml_notice_tv", mContext));
        // controller exists only after this runs; handleBack and dismiss use it without a null
        // check, so they rely on the view having been created.
        controller = new LoginPageManager((Activity) mContext, this, contentLayout);
        controller.reloadPage(title);
        return mainView;
    }

    @Override
    public void setUiBeforeShow() {
        // Outside touches are ignored, but the back key can still cancel the dialog through the
        // listeners set below.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true) ;

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When handleBack consumes the down event, the dialog never starts tracking the
                // key, so the matching up event does not cancel it. When handleBack returns false,
                // the dialog's normal back handling cancels it and the cancel listener fires.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return handleBack();
                }
                return false;
            }
        });

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Both branches clear the showing flag and differ only in which holder callback is
                // told. That callback is used without a null check, so it must be set before the
                // dialog can be cancelled.
                if (isLogin) {
                    LoginHolder.getInstance().setLoginShowing(false);
                    LoginHolder.getInstance().loginCallback.onCancel("登录取消！");
                }  else {
                    LoginHolder.getInstance().setLoginShowing(false);
                    LoginHolder.getInstance().switchCallback.onCancel("切换帐号取消!");
                }
            }
        });

        // The banner needs both text and a link; if either is empty, the banner is hidden.
        if (!TextUtils.isEmpty(SdkConfig.noticeContent) && !TextUtils.isEmpty(SdkConfig.noticeUrl)) {
            noticeLayout.setVisibility(View.VISIBLE);
            // The notice is repeated five times, separated by runs of spaces. A TextView only runs
            // a marquee while selected, which the next line provides.
            noticeText.setText(SdkConfig.noticeContent + "     " + SdkConfig.noticeContent + "     " + SdkConfig.noticeContent + "      " + SdkConfig.noticeContent + "     " + SdkConfig.noticeContent);
            noticeText.setSelected(true);
            noticeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap as login_button_news before opening noticeUrl in a browser.
                    EventTracker.onEvent(mContext, "login_button_news");
                    BrowserUtils.openUrl((Activity) mContext, SdkConfig.noticeUrl);
                }
            });
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The window goes first, then destroyAll releases the pages. Android's cancel also ends in
        // dismiss, so pages are destroyed on both the cancel and the dismiss paths.
        super.dismiss();
        controller.destroyAll();
    }

    /**
     * The pages answer through loginListener: LoginHolder's loginCallback when this dialog logs in,
     * its switchCallback when it was opened from the user center.
     */
    public Config getConfig() {
        Config config = new Config();
        config.loginListener = isLogin ? LoginHolder.getInstance().loginCallback : LoginHolder.getInstance().switchCallback;
        return config;
    }

    /**
     * Holds only the listener that pages report to; getConfig builds a fresh one on each call.
     */
    public static class Config {
        public RSActionCallback loginListener;
    }

    /**
     * Returns true when a parent page was shown, which consumes the key. For example, pwdCheck
     * maps to pwdSelect, pwdSelect to pwdMain and pwdMain to login. Any page not listed, such as
     * login, returns false, and the dialog is cancelled.
     */
    private boolean handleBack() {
        boolean flag = true;
        if (controller.currentPage.equals("agreement")) {
            controller.showPage(AgreementPage.PAGE_NAME);
        }else if (controller.currentPage.equals("phone") || controller.currentPage.equals("account")) {
            controller.showPage("login");
        }else if (controller.currentPage.equals("pwdMain")) {
            controller.showPage("login");
        }else if (controller.currentPage.equals("pwdCannot")) {
            controller.showPage("pwdMain");
        }else if (controller.currentPage.equals("pwdSelect")) {
            controller.showPage("pwdMain");
        } else if (controller.currentPage.equals("pwdCheck")) {
            controller.showPage("pwdSelect");
        } else if (controller.currentPage.equals("pwdSet")) {
            controller.showPage("pwdSelect");
        }else {
            flag = false;
        }
        return flag;
    }
}
