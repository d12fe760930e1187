/*
 * Pays through the SDK server. pay copies the PayInfo fields and the stored access token into a
 * request map, passes it through CommonParams.append, and sends it to PAY_URL. The response data
 * must carry order_no and status. Only status "paid" counts as success, with order_no put in the
 * Bundle; every other outcome goes to onFailed. A single shared instance keeps the latest
 * callback, and release clears it so that later responses are dropped.
 */
package com.dalterio.module.pay;

import android.app.Activity;
import android.os.Bundle;

import com.dalterio.framework.callback.RSActionCallback;
import com.dalterio.framework.net.CommonParams;
import com.dalterio.framework.net.RequestCallback;
import com.dalterio.framework.net.RequestClient;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.ApiUrls;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.sdk.entity.PayInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付
 */
public class PayManager {

    private static PayManager instance;

    private RSActionCallback callback;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Activity activity, PayInfo payInfo, RSActionCallback callback) {
        // Each call replaces the stored callback, so a response goes to whichever callback is
        // current when it arrives.
        this.callback = callback;
        HashMap<String, String> requests = new HashMap<>();
        requests.put("money", payInfo.getMoney());
        requests.put("order_no", payInfo.getOrderNo());
        requests.put("subject", payInfo.getSubject());
        requests.put("ext", payInfo.getExt());
        requests.put("role_id", payInfo.getRoleId());
        requests.put("role_name", payInfo.getRoleName());
        requests.put("server_id", payInfo.getServerId());
        requests.put("access_token", PreferenceWriter.getAccessToken(activity));
        CommonParams.append(activity, requests);
        RequestClient.send(ApiUrls.PAY_URL, requests, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                String orderNo;
                String status;
                try {
                    // Any exception here, such as a missing order_no or status key, is reported as
                    // a parse failure before status is checked.
                    JSONObject data = new JSONObject(response.data);
                    orderNo = data.getString("order_no");
                    status = data.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                    answerFailed("data parse error.");
                    return;
                }
                // For example, status "paid" with order_no "A1" gives a Bundle holding
                // order_no=A1, while "pending" reports 充值未完成！.
                if ("paid".equals(status)) {
                    if (PayManager.this.callback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_no", orderNo);
                        PayManager.this.callback.onSuccess(bundle);
                    }
                } else {
                    answerFailed("充值未完成！");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                answerFailed(message);
            }
        });
    }

    private void answerFailed(String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    /**
     * 释放后不再回调
     */
    public void release() {
        callback = null;
    }
}
