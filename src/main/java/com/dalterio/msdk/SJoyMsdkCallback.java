package com.dalterio.msdk;

import android.os.Bundle;

/**
 * MSDK回调：初始化、登录、切换账号、支付、退出与注销的结果
 */
public interface SJoyMsdkCallback {

    void onInitSuccess();

    void onInitFail(String description);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String description);

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String description);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String description);

    void onExitGameSuccess();

    void onExitGameFail();

    void onLogoutSuccess();

    void onLogoutFail(String description);
}
