/*
 * Loads key/value configuration from the assets packaged with the app.
 */
package com.dalterio.framework.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * assets 文件读取
 */
public class AssetUtils {

    /**
     * Reads a properties file from assets/, null when it cannot be read.
     */
    public static Properties loadProperties(Context context, String file) {
        InputStream in = null;
        try {
            in = context.getAssets().open(file);
            Properties properties = new Properties();
            // Decodes as UTF-8 rather than the ISO-8859-1 that Properties uses for byte streams,
            // so non-Latin values are kept intact.
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the stream on both the success path and the null path;
            // errors on close are only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
