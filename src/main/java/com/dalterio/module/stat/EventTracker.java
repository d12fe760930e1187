/*
 * Sends one named event to EVENT_URL, with CommonParams appended, and returns without waiting;
 * nothing reports back to the caller.
 */
package com.dalterio.module.stat;

import android.content.Context;

import com.dalterio.framework.net.CommonParams;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestClient;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.ApiUrls;

import java.util.HashMap;

/**
 * 事件统计：把事件名发送到 SDK 服务器，不处理结果
 */
public class EventTracker {

    public static void onEvent(Context context, String event) {
        HashMap<String, String> requests = new HashMap<>();
        requests.put("event", event);
        CommonParams.append(context, requests);
        // Both callbacks are empty, so success and failure are both silent and the caller can't
        // tell whether the event arrived.
        RequestClient.send(ApiUrls.EVENT_URL, requests, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
    }
}
