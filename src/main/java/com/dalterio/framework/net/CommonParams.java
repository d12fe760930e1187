/*
 * Adds the identity and timestamp fields that every request carries, reading the ids from
 * PreferenceWriter, where an unset id reads as an empty string.
 */
package com.dalterio.framework.net;

import android.content.Context;

import com.dalterio.framework.utils.PreferenceWriter;

import java.util.HashMap;

/**
 * 公共参数
 */
public class CommonParams {

    public static void append(Context context, HashMap<String, String> params) {
        params.put("app_id", PreferenceWriter.getAppId(context));
        params.put("cch_id", PreferenceWriter.getCchId(context));
        params.put("md_id", PreferenceWriter.getMdId(context));
        params.put("sdk_ver", PreferenceWriter.getSdkVersion(context));
        // Seconds since the epoch by integer division: 1234567 ms becomes "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
    }
}
