/*
 * Reads the sjoys_app.ini properties asset, checks its required keys, stores the accepted values
 * in preferences through PreferenceWriter and returns them in an AppBean, or returns null when
 * anything is rejected. Checking stops at the first empty key in the order app_id, cch_id, md_id,
 * sdkversion, so each call shows at most one message. Preferences are written only on the success
 * path and before the bean is filled, so a rejected file leaves the values stored by an earlier
 * call untouched.
 */
package com.dalterio.msdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalterio.framework.utils.PreferenceWriter;
import com.dalterio.framework.utils.AssetUtils;
import com.dalterio.framework.utils.MessageUtils;
import com.dalterio.msdk.model.bean.AppBean;
import com.dalterio.msdk.model.constant.MsdkConstant;

import java.util.Properties;

/**
 * app配置
 */
public class MAppConfig {

    /**
     * Asset name passed to AssetUtils.loadProperties; the messages below hard-code the same name,
     * so both must change together.
     */
    private static String CONFIG_FILE_NAME = "sjoys_app.ini";

    public static AppBean initConfig(Context context){
        AppBean appBean = new AppBean();
        Properties properties = AssetUtils.loadProperties(context,CONFIG_FILE_NAME);
        // A null Properties means the asset could not be loaded; the method then only logs a
        // warning and returns null, showing no message to the user.
        if (properties == null) { //配置读取失败
            appBean = null;
            Log.w("RS_M","sjoys_app.ini params read exception, appBean is null.");
        } else {
            String appId = properties.getProperty("app_id");
            String cchId = properties.getProperty("cch_id");
            String mdId = properties.getProperty("md_id");
            String debug = properties.getProperty("debug");
            String sdkVersion = properties.getProperty("sdkversion");
            String floatWindowLocation=properties.getProperty("sdk_floatwindow_lacation");

            if(TextUtils.isEmpty(appId)){
                appBean = null;
                MessageUtils.showMessage(context, "please check assets/sjoys_app.ini，app_id is null!");
            } else if(TextUtils.isEmpty(cchId)){
                appBean = null;
                MessageUtils.showMessage(context,"please cheak assets/sjoys_app.ini，cch_id  is null!");
            }else if(TextUtils.isEmpty(mdId)){
                appBean = null;
                MessageUtils.showMessage(context,"please cheak assets/sjoys_app.ini，md_id  is null!");
            }else if(TextUtils.isEmpty(sdkVersion)){
                appBean = null;
                MessageUtils.showMessage(context,"please cheak assets/sjoys_app.ini，sdkVersion is null!");
            } else {
                // The sdkversion equality check runs only when debug is non-empty. With debug
                // absent it defaults to "0" and any non-empty sdkversion is accepted. With debug
                // set to any value, even "0", a sdkversion of "5.0.0" returns null because it
                // differs from SDK_VERSION_NAME.
                if(TextUtils.isEmpty(debug)){
                    debug ="0";
                } else {
                    if(!MsdkConstant.SDK_VERSION_NAME.equals(sdkVersion)){
                        appBean = null;
                        MessageUtils.showMessage(context,"please cheak assets/sjoys_app.ini，sdkversion is illegal!");
                        return appBean;
                    }
                }

                if(TextUtils.isEmpty(floatWindowLocation)){
                    floatWindowLocation="0";
                }

                PreferenceWriter.setAppId(context,appId);
                PreferenceWriter.setCchId(context,cchId );
                PreferenceWriter.setMdId(context,mdId);
                PreferenceWriter.setSdkVersion(context,sdkVersion);
                PreferenceWriter.setFloatWindowLocation(context,floatWindowLocation);


                appBean.setApp_id(appId);
                appBean.setCch_id(cchId);
                appBean.setMd_id(mdId);
                appBean.setSdk_version(sdkVersion);
                // Only the exact string "1" turns debug on; "true" and "0" both give false.
                appBean.setDebug("1".equals(debug));
                appBean.setSdk_floatwindow_lacation(floatWindowLocation);
            }
        }

        return appBean;
    }
}
