package com.rastargame.sdk.libs.logger;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    private static final String TAG = "RSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
