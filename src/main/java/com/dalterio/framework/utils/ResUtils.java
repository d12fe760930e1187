/*
 * Resolves resource ids by name at run time in the current package, with every lookup going
 * through getIdentifier.
 */
package com.dalterio.framework.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResUtils {

    public static int getLayoutId(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getId(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getStyleId(String name, Context context) {
        return getIdentifier(name, "style", context);
    }

    public static int getStringId(String name, Context context) {
        return getIdentifier(name, "string", context);
    }

    private static int getIdentifier(String name, String type, Context context) {
        // Returns 0 when no resource with that name and type exists, so callers should check the
        // result before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
