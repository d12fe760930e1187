package com.dalterio.msdk.platform.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.msdk.SJoyMsdkCallback;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.net.GameServerApi;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道基类：框架调用 m* 方法，渠道子类重写；登录结果经游戏服务器校验后回调给游戏
 */
public class PlatformCore {
    private Context context;
    private SJoyMsdkCallback platformCallBack;

    public void setPlatformCallBack(SJoyMsdkCallback callBack) {
        platformCallBack = callBack;
    }

    public SJoyMsdkCallback getPlatformCallBack() {
        return platformCallBack;
    }

    public void mInit(Context context) {
        this.context = context;
    }

    public void mUserLogin(Context context) {
    }

    public void mUserSwitch(Context context) {
    }

    public void mUserPay(Context context, HashMap<String, String> params) {
    }

    public void mExitGame(Context context) {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    /**
     * 扩展接口：渠道没有时只记日志
     */
    public void mCallExtendsAPI(Bundle bundle) {
        sendLog("该渠道没有扩展接口：" + bundle.getString(MsdkConstant.EXTEND_API_TYPE));
    }

    public void sendLog(String msg) {
        Log.d("RS_M", msg);
    }

    /**
     * 渠道登录数据（UID、AccessToken 等）交游戏服务器校验，换回游戏的 token 和 uid
     */
    public void loginToServer(HashMap<String, String> loginData, final RSCLoginCallback callback) {
        String cchLoginData = new JSONObject(loginData).toString();
        GameServerApi.postLogin(context, cchLoginData, new RSHttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject data = new JSONObject(response.data);
                    // 支付时 postPay 读取
                    PreferenceWriter.saveToken(context, data.optString("access_token"));
                    if (data.optBoolean("switch_platform")) {
                        callback.onSwitchPlatform();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("token", data.optString("token"));
                    bundle.putString("uid", data.optString("uid"));
                    callback.onSuccess(bundle);
                } catch (JSONException e) {
                    callback.onFail("data parse error.");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                callback.onFail(message);
            }
        });
    }

    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
        if (isSwitch) {
            platformCallBack.onUserSwitchSuccess(bundle);
        } else {
            platformCallBack.onLoginSuccess(bundle);
        }
    }

    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onUserSwitchFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }

    public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
        if (isSwitch) {
            platformCallBack.onUserSwitchFail(MsdkConstant.CALLBACK_SWITCH_CANCEL);
        } else {
            platformCallBack.onLoginFail(MsdkConstant.CALLBACK_LOGIN_CANCEL);
        }
    }
}
