/*
 * Account-server endpoint URLs, each a path appended to the one HOST constant, so changing HOST
 * moves every endpoint together.
 */
package com.dalterio.framework.utils;

/**
 * 账号服务器接口地址
 */
public class ApiUrls {

    private static final String HOST = "https://api.sdk.example";

    public static final String LOGIN_URL = HOST + "/api/user/login";
    public static final String QUICK_LOGIN_URL = HOST + "/api/user/quick_login";
    public static final String DEVICE_LOGIN_URL = HOST + "/api/user/device_login";
    public static final String DEVICE_ACCOUNT_URL = HOST + "/api/user/device_account";
    public static final String SEND_MOBILE_CODE_URL = HOST + "/api/code/mobile";
    public static final String SEND_EMAIL_CODE_URL = HOST + "/api/code/email";
    public static final String MOBILE_REGISTER_URL = HOST + "/api/user/mobile_register";
    public static final String CHECK_CODE_URL = HOST + "/api/code/check";
    public static final String ACTIVE_CODE_URL = HOST + "/api/code/active";
    /**
     * The path here is contacts, not info; ACCOUNT_INFO_URL below is the one that points at the
     * info path.
     */
    public static final String USER_INFO_URL = HOST + "/api/user/contacts";
    public static final String FIND_PASSWORD_CODE_URL = HOST + "/api/user/find_password";
    /**
     * Points at the reset_password path, despite the constant's name.
     */
    public static final String CHECK_F_TOKEN_URL = HOST + "/api/user/reset_password";
    public static final String ACCOUNT_INFO_URL = HOST + "/api/user/info";
    public static final String EVENT_URL = HOST + "/api/stat/event";
    public static final String PAY_URL = HOST + "/api/pay/order";
}
