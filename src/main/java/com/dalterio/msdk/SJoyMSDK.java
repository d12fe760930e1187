/*
 * Entry point the game calls. doInit first posts init to the game server, and only on success
 * creates the BAIDUSDK platform, attaches the game callback and initialises it. Login, switch,
 * exit, extension calls and channel payment are forwarded to that platform, so they need a
 * successful init first; the lifecycle methods skip forwarding until then. Payment first places an
 * order on the game server, and each role report sends just the server id and role name.
 */
package com.dalterio.msdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.net.Response;
import com.dalterio.framework.util.BrowserUtils;
import com.dalterio.msdk.model.MAppConfig;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.net.GameServerApi;
import com.dalterio.msdk.platform.BAIDUGameLifeCycleLike;
import com.dalterio.msdk.platform.BAIDUSDK;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MSDK入口：游戏经此调用初始化、登录、切换账号、支付、角色上报、退出，渠道为百度
 */
public class SJoyMSDK {
    private static SJoyMSDK instance;
    private Activity mActivity;
    private SJoyMsdkCallback mCallback;
    /**
     * Null until the server init succeeds, because it is assigned only in doInit's success
     * callback.
     */
    private PlatformCore mPlatform;

    public static SJoyMSDK getInstance() {
        if (instance == null) {
            instance = new SJoyMSDK();
        }
        return instance;
    }

    public AppBean getAppConfig(Context context) {
        return MAppConfig.initConfig(context);
    }

    /**
     * 先向游戏服务器初始化，成功后再初始化渠道
     */
    public void doInit(final Activity activity, String appKey, final SJoyMsdkCallback callback) {
        // Stored before the request, so postRoleInfo and the pay error path can use them even
        // while init is still pending.
        mActivity = activity;
        mCallback = callback;
        GameServerApi.postInit(activity, new RSHttpCallback() {
            @Override
            public void onSuccess(Response response) {
                mPlatform = new BAIDUSDK();
                mPlatform.setPlatformCallBack(callback);
                // The callback is attached and the channel's lifecycle onCreate runs before mInit,
                // so init results can reach the game.
                new BAIDUGameLifeCycleLike().onCreate(activity);
                mPlatform.mInit(activity);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On server failure no platform is created, so mPlatform stays null.
                callback.onInitFail(message);
            }
        });
    }

    public void userLogin(Activity activity) {
        mPlatform.mUserLogin(activity);
    }

    public void userSwitch(Activity activity) {
        mPlatform.mUserSwitch(activity);
    }

    /**
     * 先向游戏服务器下单，订单号和渠道支付参数放入 payInfo 后交渠道支付
     */
    public void userPay(final Activity activity, final HashMap<String, String> payInfo) {
        GameServerApi.postPay(activity, payInfo, "", new RSHttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject data = new JSONObject(response.data);
                    // Both keys must be present. Their values are written into the caller's own
                    // map, which is then handed to the channel.
                    payInfo.put(MsdkConstant.PAY_ORDER_NO_M, data.getString("order_no_m"));
                    payInfo.put(MsdkConstant.PAY_ORDER_CCH_DATA, data.getString("order_cch_data"));
                } catch (JSONException e) {
                    // A missing key or bad JSON stops here, so the channel payment never starts.
                    mCallback.onPayFail("data parse error.");
                    return;
                }
                mPlatform.mUserPay(activity, payInfo);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mCallback.onPayFail(message);
            }
        });
    }

    public void roleCreate(HashMap<String, String> roleInfo) {
        // All five role reports go through postRoleInfo; they differ only in which method the game
        // calls.
        postRoleInfo(roleInfo);
    }

    public void roleEnterGame(HashMap<String, String> roleInfo) {
        postRoleInfo(roleInfo);
    }

    public void roleUpgrade(HashMap<String, String> roleInfo) {
        postRoleInfo(roleInfo);
    }

    public void roleUpdate(HashMap<String, String> roleInfo) {
        postRoleInfo(roleInfo);
    }

    public void submitExtendsInfo(String type, HashMap<String, String> roleInfo) {
        postRoleInfo(roleInfo);
    }

    private void postRoleInfo(HashMap<String, String> roleInfo) {
        // Only SUBMIT_SERVER_ID and SUBMIT_ROLE_NAME are read from the map, with mActivity from
        // doInit as the context; a missing key passes null.
        GameServerApi.postRoleInfo(mActivity, roleInfo.get(MsdkConstant.SUBMIT_SERVER_ID),
                roleInfo.get(MsdkConstant.SUBMIT_ROLE_NAME), new RSHttpCallback() {
                    @Override
                    public void onSuccess(Response response) {
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Failures are only logged under the tag RS_M, and the game is never told.
                        Log.w("RS_M", "role info upload failed: " + message);
                    }
                });
    }

    public void doExitGame(Activity activity) {
        mPlatform.mExitGame(activity);
    }

    public void openSdkCustomerService(Activity activity) {
        // Opens an https address built from MsdkConstant.SDK_HOST through BrowserUtils.
        BrowserUtils.openUrl(activity, "https://" + MsdkConstant.SDK_HOST);
    }

    public void callExtendsAPI(Bundle bundle) {
        mPlatform.mCallExtendsAPI(bundle);
    }

    // 生命周期：渠道初始化之前不转发
    public void onResume() {
        if (mPlatform != null) {
            mPlatform.mOnResume();
        }
    }

    public void onPause() {
        if (mPlatform != null) {
            mPlatform.mOnPause();
        }
    }

    public void onStop() {
        if (mPlatform != null) {
            mPlatform.mOnStop();
        }
    }

    public void onDestroy() {
        if (mPlatform != null) {
            mPlatform.mOnDestroy();
        }
    }
}
