/*
 * Thin entry points for game-server requests; both methods forward the same arguments unchanged to
 * RequestClient.send, so they behave identically.
 */
package com.dalterio.framework.http;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.net.RequestClient;

import java.util.HashMap;

/**
 * 游戏服务器请求
 */
public class HttpRequester {

    public static void sendRequest(String url, HashMap<String, String> params, RSHttpCallback callback) {
        RequestClient.send(url, params, callback);
    }

    public static void submitRequest(String url, HashMap<String, String> params, RSHttpCallback callback) {
        RequestClient.send(url, params, callback);
    }
}
