/*
 * Base for every login-dialog page. The constructor keeps the activity, the manager and the
 * manager's LoginDialog. onCreate inflates the layout named by getLayoutName and then runs
 * initView. The helpers find, text, onClick and link look up views by resource name inside that
 * inflated view, so they work only after onCreate. showError, hideLoading and onLoginSuccess are
 * shared result handlers that every page inherits.
 */
package com.dalterio.module.login.page.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalterio.framework.utils.MessageUtils;
import com.dalterio.framework.utils.ResUtils;
import com.dalterio.module.login.LoginDialog;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.login.LoginPageManager;

/**
 * 登录对话框中的一页：加载自己的布局，按钮交给 presenter，结果显示在页面上。
 */
public abstract class BasePage<T> {

    public LoginDialog loginDialog;

    protected Activity activity;
    protected LoginPageManager manager;
    protected View view;

    public BasePage(Activity activity, LoginPageManager manager) {
        this.activity = activity;
        this.manager = manager;
        // The dialog is taken from the manager at construction, so onLoginSuccess dismisses the
        // dialog the manager held at that moment.
        this.loginDialog = manager.getLoginDialog();
    }

    /** 页面布局名 */
    protected abstract String getLayoutName();

    /** 找到控件，设置点击 */
    protected abstract void initView();

    public void onCreate() {
        // The layout is resolved by name through ResUtils and inflated with no parent. initView
        // runs only after view is set, because every helper reads it.
        view = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(getLayoutName(), activity), null);
        initView();
    }

    public View getView() {
        return view;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Context getContext() {
        return activity;
    }

    public void showError(String msg) {
        MessageUtils.showMessage(activity, msg);
    }

    /** 页面没有加载框，什么也不用做 */
    public void hideLoading() {
    }

    public void onLoginSuccess() {
        LoginHolder.getInstance().setLoginShowing(false);
        loginDialog.dismiss();
    }

    protected View find(String id) {
        return view.findViewById(ResUtils.getId(id, activity));
    }

    protected String text(String id) {
        // The id must name a TextView or a subclass such as EditText, or the cast fails.
        return ((TextView) find(id)).getText().toString();
    }

    protected void onClick(String id, View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
    }

    /** 点击后切到另一页 */
    protected void link(String id, final String page) {
        onClick(id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.showPage(page);
            }
        });
    }

    /** 空输入不提交 */
    protected boolean isEmpty(String value, String msg) {
        // A null or empty value shows msg and returns true, so callers chain checks with || to
        // stop at the first empty field.
        if (TextUtils.isEmpty(value)) {
            MessageUtils.showMessage(activity, msg);
            return true;
        }
        return false;
    }
}
