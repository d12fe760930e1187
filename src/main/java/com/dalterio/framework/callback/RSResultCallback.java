/*
 * Two-way outcome: a Bundle on success or an error text on failure.
 */
package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * 成功或失败的结果回调
 */
public interface RSResultCallback {

    void onSuccess(Bundle data);

    void onFail(String error);
}
