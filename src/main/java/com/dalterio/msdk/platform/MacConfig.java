/*
 * Loads client settings from an asset properties file into a MacBean. If initBean returns null, a
 * default bean with showSplash and showExit set to 1 is used.
 */
package com.dalterio.msdk.platform;

import android.content.Context;

import com.dalterio.msdk.model.MacBean;
import com.dalterio.framework.utils.AssetUtils;

import java.util.Properties;

public class MacConfig {


    //判断客户端配置的文件
    public static String CONFIG_FILE_NAME = "sjoys_com.ini";

    public static MacBean initConfig(Context context) {
        Properties pro = AssetUtils.loadProperties(context, MacConfig.CONFIG_FILE_NAME);
        MacBean mac = MacBean.initBean(context, pro);
        // Falls back to a default bean when initBean returns null.
        if (mac == null) {
            mac = new MacBean();
            mac.setShowSplash(1);
            mac.setShowExit(1);
        }
        return mac;
    }
}
