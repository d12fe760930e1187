/*
 * Coordinates user login through one shared instance. login picks the newest saved account, or the
 * stored visitor when there is none, and either offers it for automatic login or opens the login
 * dialog; autoLogin posts the credentials and hands the reply to handleLogin. handleLogin parses
 * the reply, copies uid and token into this object and into preferences, saves the account, sets
 * the logged-in flag and notifies the caller. checkLogin and isLogin read that state, and logout
 * only clears the flag.
 */
package com.dalterio.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.login.bean.AccountInfo;
import com.dalterio.module.login.storage.AccountStore;
import com.dalterio.module.login.storage.RequestApi;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 登录管理
 */
public class LoginHolder {

    private static LoginHolder instance;

    /**
     * Read when a reply arrives, not captured when the request is sent, so a new login call
     * redirects pending answers to the new callback.
     */
    public RSActionCallback loginCallback;     // 登录回调
    public RSActionCallback switchCallback;    // 用户中心（切换帐号）回调

    private boolean login = false;
    private String uid;
    private String token;
    private boolean loginShowing = false;

    public static synchronized LoginHolder getInstance() {
        if (instance == null) {
            instance = new LoginHolder();
        }
        return instance;
    }

    /**
     * 有保存的帐号时自动登录，否则打开登录框
     */
    public void login(final Activity activity, RSActionCallback callback) {
        loginCallback = callback;
        loginShowing = true;
        ArrayList<AccountInfo> accounts = AccountStore.loadAccounts(activity);
        // Index 0 is taken as the most recent saved account; the visitor is used only when no
        // regular account exists.
        final AccountInfo account = accounts.isEmpty() ? AccountStore.loadVisitor(activity) : accounts.get(0);
        if (account == null) {
            new LoginDialog(activity, LoginPageManager.PAGE_LOGIN, true).show();
            return;
        }
        new AutoLoginDialog(activity, true, account.getUname(), new AutoLoginDialog.AutoLoginListener() {
            @Override
            public void onResult(boolean clicked) {
                // true means the user chose to switch accounts, so the automatic login is skipped.
                if (clicked) {
                    // 切换帐号
                    new LoginDialog(activity, LoginPageManager.PAGE_LOGIN, true).show();
                } else {
                    autoLogin(activity, account);
                }
            }
        }).show();
    }

    private void autoLogin(final Activity activity, final AccountInfo account) {
        loginShowing = false;
        // Example: a stored rule of "0" sends "1"; any other value, including an unset one, sends
        // "2".
        String newLoginRegular = "2";
        if (PreferenceWriter.getNewLoginRegular(activity).equals("0")) {
            newLoginRegular = "1";
        }
        String body;
        try {
            body = UserInfoBuilder.buildLoginInfo(activity, account.getUname(), account.getPwd());
        } catch (Exception e) {
            e.printStackTrace();
            // Fails through loginCallback without sending any request when the body cannot be
            // built.
            notifyLoginFailed(activity, "make request error.", loginCallback);
            return;
        }
        RequestApi.requestLogin(activity, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // The saved password is passed on so handleLogin can store it with the account;
                // the empty Callback means nothing more runs afterwards.
                handleLogin(activity, response.data, account.getPwd(), loginCallback, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                notifyLoginFailed(activity, message, loginCallback);
            }
        }, body, newLoginRegular);
    }

    /**
     * 用户中心
     */
    public void openUserCenter(Activity activity, RSActionCallback callback) {
        switchCallback = callback;
        loginShowing = true;
        new LoginDialog(activity, LoginPageManager.PAGE_SWITCH, false).show();
    }

    public void checkLogin(RSResultCallback callback) {
        // uid and token keep their last values after logout, but they are handed out only while
        // the flag is set.
        if (login) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("token", token);
            callback.onSuccess(bundle);
        } else {
            callback.onFail("用户未登录！");
        }
    }

    public boolean isLogin() {
        return login;
    }

    public void logout() {
        // Only the flag changes; uid, token and the saved preferences remain.
        login = false;
    }

    public void setLoginShowing(boolean showing) {
        loginShowing = showing;
    }

    public void notifyLoginFailed(Context context, String msg, RSActionCallback listener) {
        // listener must be non-null, or this throws.
        listener.onFailed(msg);
    }

    /**
     * 处理登录结果：保存 token 和帐号，回调
     */
    public void handleLogin(Context context, String data, String password, RSActionCallback listener, Callback cb) {
        String newUid;
        String uname;
        String vname;
        String newToken;
        boolean visitor;
        String pwd = password;
        try {
            JSONObject json = new JSONObject(data);
            newUid = json.getString("uid");
            uname = json.getString("uname");
            // vname falls back to uname and visitor falls back to false when absent; uid, uname
            // and token are required, and if any is missing the code ends in the catch.
            vname = json.optString("vname", uname);
            newToken = json.getString("token");
            visitor = json.optBoolean("visitor");
            // 游客由设备登录时没有密码，用服务器给的
            if (visitor && pwd == null) {
                pwd = json.optString("pwd");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure cb hears first and then listener; on success the order is reversed.
            cb.onError("data parse error.");
            listener.onFailed("data parse error.");
            return;
        }
        // State changes only after parsing succeeds, so a bad reply leaves the previous uid and
        // token in place. Example: {uid:42, uname:u1, token:t, visitor:true, pwd:p} with a null
        // password saves a visitor account with pwd p and reports uid 42.
        uid = newUid;
        token = newToken;
        PreferenceWriter.saveUid(context, uid);
        PreferenceWriter.saveName(context, uname);
        PreferenceWriter.saveToken(context, token);

        AccountInfo account = new AccountInfo();
        account.setUname(uname);
        account.setVname(vname);
        account.setPwd(pwd);
        account.setVisitor(visitor);
        // Visitor and regular accounts go to separate stores, matching the two sources that login
        // reads from.
        if (visitor) {
            AccountStore.saveVisitor(context, account);
        } else {
            AccountStore.saveAccount(context, account);
        }
        // Set only after the account is saved, so isLogin is still false if saving throws.
        login = true;

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        bundle.putString("uname", uname);
        listener.onSuccess(bundle);
        cb.onSuccess();
    }

    /**
     * Follow-up hook for handleLogin, kept separate from the public RSActionCallback, so internal
     * callers can react after the listener has been told.
     */
    public interface Callback {
        void onSuccess();

        void onError(String errorMsg);
    }
}
