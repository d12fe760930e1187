/*
 * Builds the request bodies for the game server's init, login, pay and role-info calls. Each
 * method fills a HashMap with its own fields plus the device id, passes it through
 * ParamsBuilder.build with the context, and hands the result and the caller's callback to
 * HttpRequester. Some fields come from preferences stored by earlier steps: sdk_ver is written by
 * MAppConfig.initConfig, and pay also reads access_token. Those steps must run first for the
 * fields to carry real values.
 */
package com.dalterio.msdk.net;

import android.content.Context;

import com.dalterio.framework.callback.RSHttpCallback;
import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.framework.config.UrlConstants;
import com.dalterio.framework.device.DeviceInfo;
import com.dalterio.framework.http.HttpRequester;
import com.dalterio.framework.http.ParamsBuilder;
import com.dalterio.open.common.AppUtils;

import java.util.HashMap;

/**
 * GameServerAPI
 */

public class GameServerApi {
    /**
     * 初始化
     * @param context
     * @param rsHttpCallback
     */
    public static void postInit(Context context, RSHttpCallback rsHttpCallback){
        // Init sends device identifiers and app version data. Its sdk_ver is the preference that
        // MAppConfig.initConfig writes, so it matches the config file only if that method ran
        // earlier.
        HashMap<String,String> datas=new HashMap<String, String>();
        datas.put("mac", DeviceInfo.getInstance().getMac(context));
        datas.put("imei",DeviceInfo.getInstance().getImei(context));
        datas.put("sdk_ver",PreferenceWriter.getSdkVersion(context));
        datas.put("app_ver", AppUtils.getAppVersionName(context));
        // Concatenating with "" turns the numeric version code into the String the map needs.
        datas.put("app_vercode", AppUtils.getAppVersionCode(context)+"");
        datas.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        // Unlike the other requests, this one uses a literal URL rather than a UrlConstants entry.
        HttpRequester.submitRequest("https://api.game.example/sdk/v1/Init/_do",ParamsBuilder.build(context,datas),rsHttpCallback);
    }

    /**
     * 登录
     * @param context
     * @param cchLoginData
     * @param rsHttpCallback
     */
    public static void postLogin(Context context,String cchLoginData,RSHttpCallback rsHttpCallback){
        HashMap<String,String> datas=new HashMap<String, String>();
        datas.put("cch_login_data",cchLoginData);
        datas.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        HttpRequester.sendRequest(UrlConstants.LOGIN_URL, ParamsBuilder.build(context,datas), rsHttpCallback);
    }

    /**
     * 充值请求
     * @param context
     * @param payMaps
     * @param cchPayData
     * @param rsHttpCallback
     */
    public static void postPay(Context context, HashMap<String, String> payMaps, String cchPayData, RSHttpCallback rsHttpCallback){
        HashMap<String, String> datas = new HashMap<String, String>();
        // Translates the caller's pay keys, which equal the MsdkConstant PAY_ values, to server
        // field names. For example money becomes order_money, order_no becomes app_order_no and
        // server_id becomes sid. A key missing from payMaps puts null into the request map.
        datas.put("order_money",payMaps.get("money"));
        datas.put("app_order_no",payMaps.get("order_no"));
        datas.put("app_subject",payMaps.get("order_name"));
        datas.put("app_ext",payMaps.get("order_ext"));
        datas.put("role_id",payMaps.get("role_id"));
        datas.put("role_name",payMaps.get("role_name"));
        datas.put("role_level",payMaps.get("role_level"));
        datas.put("sid",payMaps.get("server_id"));
        datas.put("sname",payMaps.get("server_name"));
        // The access token is read from preferences at call time, so the request carries whatever
        // value was stored there before this call.
        datas.put("access_token", PreferenceWriter.getAccessToken(context));
        datas.put("cch_pay_data",cchPayData);
        datas.put("sdk_ver",PreferenceWriter.getSdkVersion(context));
        datas.put("os","android");
        datas.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        HttpRequester.sendRequest(UrlConstants.PAY_URL,ParamsBuilder.build(context,datas),rsHttpCallback);
    }

    /**
     * 上传角色信息
     * @param context
     * @param server_id
     * @param role_name
     * @param rsHttpCallback
     */
    public static void postRoleInfo(Context context, String server_id, String role_name, RSHttpCallback rsHttpCallback) {
        HashMap<String,String> datas=new HashMap<String, String>();
        datas.put("role_name",role_name);
        datas.put("sid",server_id);
        datas.put("device_id", DeviceInfo.getInstance().getDeviceId(context));
        HttpRequester.submitRequest(UrlConstants.ROLE_INFO_URL, ParamsBuilder.build(context,datas), rsHttpCallback);
    }
}
