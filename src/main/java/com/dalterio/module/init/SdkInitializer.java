/*
 * Runs SDK start-up for each call: it loads the app config, posts an init request to the game
 * server, stores the notice and the login rule from the reply, and reports the outcome through the
 * saved callback. The callback lives in a field shared with answerFail and release, so a later
 * init call or a release changes who hears about an earlier request that is still in flight.
 */
package com.dalterio.module.init;

import android.content.Context;
import android.os.Bundle;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.callback.RSResultCallback;
import com.dalterio.framework.config.SdkConfig;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.net.GameServerApi;

import org.json.JSONObject;

/**
 * SDK初始化
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    private RSResultCallback callback;

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(final Context context, RSResultCallback callback) {
        this.callback = callback;
        // app_id, cch_id, md_id, sdk_ver 由 sjoys_app.ini 写入，请求都要带上
        if (MAppConfig.initConfig(context) == null) {
            // Fails synchronously, before any request is sent, when the config cannot be read.
            answerFail("app config read error.");
            return;
        }
        GameServerApi.postInit(context, new RSHttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // 公告和新登录规则
                    JSONObject data = new JSONObject(response.data);
                    SdkConfig.noticeContent = data.optString("notice_content");
                    SdkConfig.noticeUrl = data.optString("notice_url");
                    // Missing members are stored as "", which LoginHolder treats the same as any
                    // value other than "0".
                    PreferenceWriter.setNewLoginRegular(context, data.optString("new_login_regular"));
                } catch (Exception e) {
                    e.printStackTrace();
                    answerFail("data parse error.");
                    return;
                }
                // Checked because release may have cleared the callback while the request was
                // pending.
                if (SdkInitializer.this.callback != null) {
                    SdkInitializer.this.callback.onSuccess(new Bundle());
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                answerFail(message);
            }
        });
    }

    private void answerFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    /**
     * 释放后不再回调
     */
    public void release() {
        callback = null;
    }
}
