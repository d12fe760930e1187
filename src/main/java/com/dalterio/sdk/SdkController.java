/*
 * Routes a game's SDK calls to the initializer, login, pay and order modules, and drives a
 * floating window around them. Each public call wraps the caller's callback in a stored field that
 * forwards results and adjusts the window where needed. init must run before the other calls,
 * because it creates the FloatWindow and OrderManager. The constructor's context must be an
 * Activity, since init casts it. onPause, onResume, onStart, onStop, onRestart and
 * onActivityResult pass through to the window, and onDestroy or a successful exit releases every
 * module.
 */
package com.dalterio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.module.order.OrderManager;
import com.dalterio.module.floatwindow.FloatWindow;
import com.dalterio.module.init.SdkInitializer;
import com.dalterio.module.login.LoginHolder;
import com.dalterio.module.pay.PayManager;
import com.dalterio.sdk.entity.PayInfo;
import com.dalterio.sdk.entity.UserInfo;

/**
 *
 * 调度管理器
 */

public class SdkController implements SdkApi {


    /**
     * Created in init and set to null by releaseResources, so each use is guarded by a null check
     * and does nothing before init or after release.
     */
    private FloatWindow floatWindow;
    /**
     * Context given to the constructor, not the one passed to init or login; init casts it to
     * Activity for FloatWindow, and saveUserInfo writes preferences through it.
     */
    private Context context;
    private RSResultCallback initCallback;      // 初始化回调
    private RSResultCallback loginCallback;     // 查询登录状态回调
    private RSActionCallback loginActionCallback;     // 登录回调
    private RSActionCallback userCenterCallback;     // 用户中心回调
    private RSActionCallback payCallback;       // 支付回调
    private RSActionCallback exitCallback;
    /**
     * Created in init from the constructor's context and cleared in releaseResources; exitGame
     * hands it the exit callback.
     */
    private OrderManager orderManager;


    /**
     * 构造函数
     *
     * @param context
     */
    public SdkController(Context context) {
        this.context = context;
    }

    /**
     * Only the initializer receives the context argument; the window and order manager take the
     * constructor's context. Calling init again replaces both objects without releasing the old
     * ones.
     */
    @Override
    public void init(Context context, String appKey, final RSResultCallback callback) {
        initCallback = new RSResultCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        };
        SdkInitializer.getInstance().init(context, initCallback);
        floatWindow = new FloatWindow((Activity) this.context);
        orderManager = new OrderManager(this.context);
    }

    /**
     * The wrapper only forwards, so the caller sees exactly what LoginHolder reports.
     */
    @Override
    public void checkLogin(final RSResultCallback callback) {
        loginCallback = new RSResultCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        };
        LoginHolder.getInstance().checkLogin(loginCallback);
    }

    /**
     * The window is hidden while the login UI is up and brought back once an outcome arrives. On
     * success the wrapper calls setVisible(true), and on cancel or failure it calls show(). In
     * every case the caller's callback runs before the window changes.
     */
    @Override
    public void login(Context context, final RSActionCallback callback) {
        if (floatWindow != null) {
            floatWindow.hide();
        }
        loginActionCallback = new RSActionCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
                if (null != floatWindow) {
                    floatWindow.setVisible(true);
                }
            }

            @Override
            public void onCancel(String tips) {
                callback.onCancel(tips);
                if (null != floatWindow) {
                    floatWindow.show();
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
                if (null != floatWindow) {
                    floatWindow.show();
                }
            }
        };
        LoginHolder.getInstance().login((Activity) context, loginActionCallback);
    }

    /**
     * Follows the same hide-then-restore pattern as login, with the same split between
     * setVisible(true) and show().
     */
    @Override
    public void openUserCenter(Context context, final RSActionCallback callback) {
        if (floatWindow != null) {
            floatWindow.hide();
        }
        userCenterCallback = new RSActionCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
                if (null != floatWindow) {
                    floatWindow.setVisible(true);
                }
            }

            @Override
            public void onCancel(String tips) {
                callback.onCancel(tips);
                if (null != floatWindow) {
                    floatWindow.show();
                }
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
                if (null != floatWindow) {
                    floatWindow.show();
                }
            }
        };
        LoginHolder.getInstance().openUserCenter((Activity) context, userCenterCallback);
    }

    /**
     * PayManager is only reached when LoginHolder reports a logged-in user; otherwise onFailed is
     * sent at once with a not-logged-in message and no order is started.
     */
    @Override
    public void pay(Context context, final PayInfo orderInfo, final RSActionCallback callback) {
        payCallback = new RSActionCallback() {
            @Override
            public void onSuccess(Bundle data) {
                callback.onSuccess(data);
            }

            @Override
            public void onCancel(String tips) {
                callback.onCancel(tips);
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        };
        if (LoginHolder.getInstance().isLogin()) {
            PayManager.getInstance().pay((Activity) context, orderInfo, payCallback);
        } else {
            payCallback.onFailed("充值失败，用户未登录！");
        }

    }

    /**
     * Writes the nine profile fields one by one through PreferenceWriter, using the constructor's
     * context.
     */
    @Override
    public void saveUserInfo(UserInfo userInfo) {
        PreferenceWriter.saveUid(context, userInfo.getUid());
        PreferenceWriter.saveName(context, userInfo.getName());
        PreferenceWriter.saveToken(context, userInfo.getToken());
        PreferenceWriter.saveAvatar(context, userInfo.getAvatar());
        PreferenceWriter.savePhone(context, userInfo.getPhone());
        PreferenceWriter.saveEmail(context, userInfo.getEmail());
        PreferenceWriter.saveSex(context, userInfo.getSex());
        PreferenceWriter.saveBirthday(context, userInfo.getBirthday());
        PreferenceWriter.saveLevel(context, userInfo.getLevel());
    }

    @Override
    public void onPause() {
        if (floatWindow != null) {
            floatWindow.pause();
        }
    }

    @Override
    public void onResume() {
        if (floatWindow != null) {
            floatWindow.resume();
        }
    }

    /**
     * Releases the same modules as a successful exitGame, but reports to no callback.
     */
    @Override
    public void onDestroy() {
        releaseResources();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (floatWindow != null) {
            floatWindow.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * init must have run first, because the wrapper is handed to orderManager with no null check.
     * On success, releaseResources runs before the caller's onSuccess, so the caller already sees
     * everything released.
     */
    @Override
    public void exitGame(Context context, final RSActionCallback callBack) {
        exitCallback = new RSActionCallback() {
            @Override
            public void onSuccess(Bundle data) {
                releaseResources();
                callBack.onSuccess(data);
            }

            @Override
            public void onCancel(String tips) {
                callBack.onCancel(tips);
            }

            @Override
            public void onFailed(String error) {
                callBack.onFailed(error);
            }
        };
        orderManager.setExitCallback(exitCallback);
    }

    /**
     * The singletons are released and logged out on every call. The two instance objects are
     * released only while they are present, then set to null, so a second call skips them.
     */
    private void releaseResources() {
        SdkInitializer.getInstance().release();
        LoginHolder.getInstance().logout();
        PayManager.getInstance().release();
        if (orderManager != null) {
            orderManager.release();
            orderManager = null;
        }
        if (floatWindow != null) {
            floatWindow.destroy();
            floatWindow = null;
        }
    }


    /**
     * Like the other lifecycle hooks, this forwards to the window only when it exists.
     */
    public void onStart() {
        if (floatWindow != null) {
            floatWindow.start();
        }
    }

    /**
     * The window is hidden when the activity stops and shown again on restart.
     */
    public void onStop() {
        if (floatWindow != null) {
            floatWindow.hide();
        }
    }

    /**
     * Pairs with onStop, which hides the window.
     */
    public void onRestart() {
        if (floatWindow != null) {
            floatWindow.show();
        }
    }
}
