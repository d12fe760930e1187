/*
 * Game-server endpoint URLs, each built at class load by appending a path to the one shared HOST.
 */
package com.dalterio.framework.config;

/**
 * 游戏服务器接口地址
 */
public class UrlConstants {

    private static final String HOST = "https://api.game.example";

    public static final String LOGIN_URL = HOST + "/sdk/v1/Login/_do";
    public static final String PAY_URL = HOST + "/sdk/v1/Pay/_do";
    public static final String ROLE_INFO_URL = HOST + "/sdk/v1/Role/_do";
}
