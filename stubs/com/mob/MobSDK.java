// Stand-in for MobSDK (the base ShareSDK runs on): init keeps the app's context for the share platforms.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context ctx, String appKey, String appSecret) {
        // appKey and appSecret are ignored here, while MobSDK registers the app with them.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
