/*
 * Reads device identifiers on a best-effort basis through one lazily created shared instance. The
 * MAC and IMEI lookups swallow any exception, such as a missing permission or a null system
 * service, and return an empty string instead. The device id prefers the system ANDROID_ID and
 * otherwise falls back to a random UUID kept in its own preferences file, so later calls in the
 * same install return the same value.
 */
package com.dalterio.framework.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息。mac 与 imei 尽力读取，没有权限时为 ""；设备 id 在一次安装内不变
 */
public class DeviceInfo {

    private static final String FILE_NAME = "rsdk_device";
    private static final String KEY_UUID = "uuid";
    private static DeviceInfo instance;

    /**
     * Created on the first call; synchronized so that concurrent first calls still share one
     * instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Both null checks keep the method from ever returning null; a missing address falls
            // through to the empty string.
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id falls through to the empty string, the same as a thrown exception.
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * ANDROID_ID when the system has one, else a UUID made once and kept in preferences.
     */
    public String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The UUID lives in the rsdk_device file, apart from PreferenceWriter's file, so it
        // survives changes made there.
        String uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory value is visible to the next call
            // at once.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
