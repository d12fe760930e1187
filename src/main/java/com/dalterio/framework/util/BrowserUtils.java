/*
 * Opens a URL with an ACTION_VIEW intent; when no app can handle it, the exception is printed and
 * nothing else happens.
 */
package com.dalterio.framework.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 用浏览器打开链接
 */
public class BrowserUtils {

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
