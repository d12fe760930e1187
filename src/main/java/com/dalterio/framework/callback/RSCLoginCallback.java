/*
 * Channel login outcome: success with a Bundle, a failure text, or a platform switch.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * 渠道登录回调
 */
public interface RSCLoginCallback {

    void onSuccess(Bundle b);

    void onFail(String msg);

    void onSwitchPlatform();
}
