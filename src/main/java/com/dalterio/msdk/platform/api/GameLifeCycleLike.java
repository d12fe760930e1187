package com.dalterio.msdk.platform.api;

import android.content.Context;

/**
 * 渠道在游戏创建时的处理，子类按渠道实现
 */
public class GameLifeCycleLike {

    public void onCreate(Context context) {
    }
}
