package com.dalterio.open.common;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储路径
 */
public class SDCardUtils {

    /**
     * The external storage path ending in a separator, "" when it is not mounted.
     */
    public static String getSDCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return "";
    }
}
