package com.dalterio.msdk.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.Properties;

/**
 * 渠道参数（assets/sjoys_com.ini）：渠道 app id、app key、横竖屏、闪屏与退出页开关
 */
public class MacBean {
    private String mAppId;
    private String mAppKey;
    /** 1 横屏，其他竖屏 */
    private int gameLand;
    private int showSplash;
    private int showExit;

    /**
     * 没有配置或没有 app_id 时返回 null
     */
    public static MacBean initBean(Context context, Properties properties) {
        if (properties == null || TextUtils.isEmpty(properties.getProperty("app_id"))) {
            return null;
        }
        MacBean bean = new MacBean();
        bean.mAppId = properties.getProperty("app_id");
        bean.mAppKey = properties.getProperty("app_key");
        bean.gameLand = Integer.parseInt(properties.getProperty("game_land", "0"));
        bean.showSplash = Integer.parseInt(properties.getProperty("show_splash", "1"));
        bean.showExit = Integer.parseInt(properties.getProperty("show_exit", "1"));
        return bean;
    }

    public String getmAppId() {
        return mAppId;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public int getGameLand() {
        return gameLand;
    }

    public int getShowSplash() {
        return showSplash;
    }

    public void setShowSplash(int showSplash) {
        this.showSplash = showSplash;
    }

    public int getShowExit() {
        return showExit;
    }

    public void setShowExit(int showExit) {
        this.showExit = showExit;
    }
}
