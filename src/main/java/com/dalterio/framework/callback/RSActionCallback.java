/*
 * Outcome of a user action: success with a Bundle, a cancel with a tip, or a failure with an error
 * text.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * 登录、切换账号等操作的结果回调
 */
public interface RSActionCallback {

    void onSuccess(Bundle data);

    void onCancel(String tips);

    void onFailed(String error);
}
