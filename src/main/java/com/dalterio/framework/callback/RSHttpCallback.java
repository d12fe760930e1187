package com.dalterio.framework.callback;

import com.dalterio.framework.net.RequestCallback;

/**
 * 游戏服务器请求回调，与 RequestCallback 相同
 */
public interface RSHttpCallback extends RequestCallback {
}
