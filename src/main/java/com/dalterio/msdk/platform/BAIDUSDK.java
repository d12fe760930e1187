/*
 * Connects the framework's PlatformCore calls to the Baidu game SDK, posting every SDK call to the
 * UI thread of the Activity stored by mInit. mInit must therefore run before any other method.
 * Login and switch both go through BaiDuLogin, then checkToken, then loginToServer, and the result
 * is reported through handleLoginAndSwitchCallback*. Switches started from Baidu's floating window
 * go through changeResponser and also end in checkToken. Payment turns the framework's parameter
 * map into a PayOrderInfo, then maps Baidu's result codes onto onPaySuccess or onPayFail.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.dalterio.framework.callback.RSCLoginCallback;
import com.dalterio.msdk.platform.api.PlatformCore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BAIDUSDK extends PlatformCore {
    /**
     * Assigned only in mInit; every other method posts its work through this Activity.
     */
    private Activity activity;
    private ActivityAnalytics mActivityAnalytics; //百度Analytics
    private ActivityAdPage mActivityAdPage; //百度广告页

    /**
     * 框架内调取初始化方法
     */
    @Override
    public void mInit(Context context) {
        super.mInit(context);
        sendLog("百度初始化");
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BAIDUGameLifeCycleLike.isDoInit = true;
                // Success is reported first; the listeners, analytics and ad page below are set up
                // later in the same runnable.
                getPlatformCallBack().onInitSuccess();
                // Account switches started from the floating window come back through
                // changeResponser, not BaiDuLogin, so isBaiduUserSwitch is left as it was.
                BDGameSDK.setSuspendWindowChangeAccountListener(activity, changeResponser);
                setSessionInvalidListener();
                mActivityAnalytics = new ActivityAnalytics(activity);
                mActivityAdPage = new ActivityAdPage(activity, new ActivityAdPage.Listener() {
                    @Override
                    public void onClose() {
                    }
                });
                BDGameSDK.getAnnouncementInfo(activity);
            }
        });
    }

    /**
     * 框架内用户登陆的调用方法
     */
    @Override
    public void mUserLogin(Context context) {
        super.mUserLogin(context);
        sendLog("百度登录");
        // The BaiDuLogin callback reads this flag to pick login or switch callbacks.
        isBaiduUserSwitch = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaiDuLogin();
            }
        });
    }


    /**
     * 框架内用户切换账号的调用方法
     */
    @Override
    public void mUserSwitch(Context context) {
        super.mUserSwitch(context);
        sendLog("百度切换账号");
        isBaiduUserSwitch = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before logout so that if the next login is cancelled or fails, BaiDuLogin
                // reports onLogoutSuccess instead of a switch failure.
                isLogout = true;
                BDGameSDK.logout();
                BaiDuLogin();
            }
        });
    }


    /**
     * 框架内支付的调用方法
     */
    @Override
    public void mUserPay(final Context context, final HashMap<String, String> params) {
        super.mUserPay(context, params);
        sendLog("百度支付");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON in order_cch_data holds the Baidu order serial and ratio that
                // getOrderInfo reads.
                String orderCchData = params.get("order_cch_data");
                PayOrderInfo payOrderInfo = getOrderInfo(params, orderCchData);
                // A null order means nothing is sent to Baidu; getOrderInfo has already called
                // onPayFail.
                if (payOrderInfo == null) {
                    return;
                }
                BaiDuPay(params, payOrderInfo);
            }
        });
    }


    /**
     * 框架内用户退出游戏的调用方法
     */
    @Override
    public void mExitGame(Context context) {
        super.mExitGame(context);
        sendLog("百度退出游戏");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDGameSDK.gameExit(activity, new OnGameExitListener() {
                    @Override
                    public void onGameExit() {
                        // The activity is finished and exit is reported only when Baidu calls
                        // onGameExit.
                        activity.finish();
                        getPlatformCallBack().onExitGameSuccess();
                    }
                });
            }
        });
    }


    @Override
    public void mOnResume() {
        super.mOnResume();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad page and analytics are created inside mInit's posted runnable, so a
                // lifecycle call that runs first finds them null.
                if (mActivityAdPage != null) {
                    mActivityAdPage.onResume();
                }
                if (mActivityAnalytics != null)
                    mActivityAnalytics.onResume();
                BDGameSDK.onResume(activity);
            }
        });
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityAdPage != null) {
                    mActivityAdPage.onPause();
                }
                if (mActivityAnalytics != null)
                    mActivityAnalytics.onPause();
                BDGameSDK.onPause(activity);
            }
        });
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the ad page receives onStop; analytics and BDGameSDK do not.
                if (mActivityAdPage != null) {
                    mActivityAdPage.onStop();
                }
            }
        });
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mActivityAdPage != null) {
                    mActivityAdPage.onDestroy();
                }
                // Closes the floating view that each successful login or switch shows.
                BDGameSDK.closeFloatView(activity);
            }
        });

    }

    /**
     * 设置会话失效（注销账号）的响应
     */
    private void setSessionInvalidListener() {

        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            /*
             * 参数一：返回码
             * 例如：0是注销成功
             * 参数二：返回结果
             * 参数三：通常返回null
             */
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only code 0 is forwarded; other codes are ignored.
                if (resultCode == 0) {
                    getPlatformCallBack().onLogoutSuccess();
                }
            }

        });
    }

    /**
     * True while a login was started by mUserSwitch, false for mUserLogin.
     */
    private boolean isBaiduUserSwitch = false;
    /**
     * True from the logout in mUserSwitch until the next login callback clears it.
     */
    private boolean isLogout = false;

    /**
     * 百度登录
     */
    private void BaiDuLogin() {
        BDGameSDK.login(activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                sendLog("百度回调：" + resultCode + "   " + resultDesc);
                // For example, during a switch the user cancels: code -20 arrives, both flags are
                // true, so onLogoutSuccess fires. A plain login cancel has isBaiduUserSwitch false
                // and goes to handleLoginAndSwitchCallbackCancel(false).
                switch (resultCode) {
                    case 0:  //登录成功
                        // Cleared so that a later cancel is not taken as the end of a logout.
                        isLogout = false;
                        BDGameSDK.showFloatView(activity);
                        checkToken(isBaiduUserSwitch);
                        break;
                    case -20:  //登录取消
                        if (isLogout && isBaiduUserSwitch) {
                            isLogout = false;
                            getPlatformCallBack().onLogoutSuccess();
                        } else {
                            handleLoginAndSwitchCallbackCancel(isBaiduUserSwitch);
                        }
                        break;
                    default:
                        if (isLogout && isBaiduUserSwitch) {
                            isLogout = false;
                            getPlatformCallBack().onLogoutSuccess();
                        } else {
                            handleLoginAndSwitchCallbackFail(isBaiduUserSwitch, "登录失败");
                        }
                        break;
                }

            }
        });
    }

    /**
     * 判断登录信息
     */
    private void checkToken(final boolean isSwitch) {
        // Read after Baidu reports success and sent to the server under the keys UID and
        // AccessToken.
        String uid = BDGameSDK.getLoginUid();
        String access_token = BDGameSDK.getLoginAccessToken();
        HashMap<String, String> login = new HashMap<String, String>();
        login.put("UID", uid);
        login.put("AccessToken", access_token);
        loginToServer(login, new RSCLoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Only token and uid are copied from the server response into the result bundle.
                Bundle result = new Bundle();
                String token = bundle.getString("token");
                String platformuid = bundle.getString("uid");
                result.putString("token", token);
                result.putString("uid", platformuid);
                handleLoginAndSwitchCallbackBundle(isSwitch, result);
            }

            @Override
            public void onFail(String msg) {
                handleLoginAndSwitchCallbackFail(isSwitch, msg);
            }

            @Override
            public void onSwitchPlatform() {
                // Only closes the floating view; no login or switch callback is sent here.
                BDGameSDK.closeFloatView(activity);
            }

        });
    }

    /**
     * 百度切换账号
     */
    IResponse<Void> changeResponser = new IResponse<Void>() {
        public void onResponse(int resultCode, String resultDesc, Void extraData) {
            /**
             * 返回码：
             *
             *  0：开始切换帐号
             *  -20：取消切换帐号
             *  -21：切换帐号失败
             *
             */
            switch (resultCode) {
                case 0:
                    isLogout = false;
                    BDGameSDK.showFloatView(activity);
                    // Passes true whatever isBaiduUserSwitch holds, so the result always goes to
                    // the switch callbacks.
                    checkToken(true);
                    break;
                case -20:  //切换账号取消
                    getPlatformCallBack().onUserSwitchFail("switch_cancel");
                    break;
                case -21:  //切换账号失败
                    getPlatformCallBack().onUserSwitchFail("切换帐号失败");
                    break;
                default:
                    // Any other code is ignored and no callback is sent.
                    break;
            }
        };
    };

    /**
     * 百度的订单转换
     */
    private PayOrderInfo getOrderInfo(HashMap<String, String> orderInfo, String orderCchData) {
        // The caller sees null and stops; onPayFail has already been sent here.
        if (orderCchData == null || orderCchData == "") {
            getPlatformCallBack().onPayFail("支付参数解析失败");
            return null;
        }
        try {
            // orderCchData must be a JSON object with CooperatorOrderSerial and ratio, and ratio
            // must be an integer string.
            JSONObject data = new JSONObject(orderCchData);
            String payOrderNo = data.getString("CooperatorOrderSerial");
            String ratio = data.getString("ratio");
            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(payOrderNo); //设置开发商的订单号
            payOrderInfo.setRatio(Integer.parseInt(ratio)); //充值金额与游戏币比例，传入的是String类型，需要转成int类型
            payOrderInfo.setExtInfo(orderInfo.get("order_no_m")); //MSDK订单号
            // money is in yuan and is turned into cents: "6.5" gives 650.0, then 650. Math.round
            // keeps a product just below a whole number, such as 28.999…, at 29 instead of cutting
            // it to 28.
            payOrderInfo.setTotalPriceCent((int) Math.round(Double.parseDouble(orderInfo.get("money")) * 100));
            payOrderInfo.setProductName(orderInfo.get("order_name"));
            // Uses the current Baidu login uid, so paying expects a logged-in user.
            payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
            return payOrderInfo;
        } catch (JSONException e) {
            // Only JSON errors are caught here; the failure goes to onPayFail and the method
            // returns null.
            e.printStackTrace();
            getPlatformCallBack().onPayFail("支付参数解析失败");
        }
        return null;
    }

    /**
     * 百度支付
     */
    private void BaiDuPay(final HashMap<String, String> params, PayOrderInfo payOrderInfo) {
        sendLog("orderid: " + payOrderInfo.getCooperatorOrderSerial());
        sendLog("uid: " + payOrderInfo.getCpUid());
        sendLog("ExtInfo: " + payOrderInfo.getExtInfo());
        sendLog("productname: " + payOrderInfo.getProductName());
        sendLog("ratio: " + payOrderInfo.getRatio());
        sendLog("money: " + payOrderInfo.getTotalPriceCent());
        BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
            public void onResponse(int resultCode, String resultDesc,
                                   PayOrderInfo extraData) {
                String resultStr = "";
                // resultStr is only logged. Code 0 succeeds with an empty Bundle; -31 fails with
                // Baidu's message; -30 sends "pay_cancel"; -32 and any unlisted code are both
                // reported as failures.
                switch (resultCode) {
                    case 0:
                        resultStr = "支付成功:" + resultDesc; //订单支付成功
                        getPlatformCallBack().onPaySuccess(new Bundle());
                        break;
                    case -31:
                        resultStr = "支付失败：" + resultDesc;   //错误提示信息
                        getPlatformCallBack().onPayFail(resultDesc);
                        break;
                    case -30:
                        resultStr = "取消支付"; //订单支付取消的提示
                        getPlatformCallBack().onPayFail("pay_cancel");
                        break;
                    case -32: // 订单已经提交，支付结果未知
                        resultStr = "订单已经提交，支付结果未知";
                        getPlatformCallBack().onPayFail("支付结果未知");
                        break;
                    default:
                        resultStr = "订单已经提交，支付结果未知";
                        getPlatformCallBack().onPayFail("支付失败");
                        break;
                }
                sendLog("支付结果：" + resultStr);
            }
        });

    }
}
