/*
 * Stores every SDK setting and the logged-in user's details as strings under fixed keys in one
 * private preferences file. Each getter returns "" rather than null when a key was never written,
 * so callers can call equals on the result directly. The four ids are read by CommonParams for
 * every request, the float window side by FloatWindow and the login rule by LoginHolder, while
 * uid, name and token are written by LoginHolder.handleLogin.
 */
package com.dalterio.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置与登录信息，保存在一个 SharedPreferences 文件中
 */
public class PreferenceWriter {

    private static final String FILE_NAME = "rsdk_preferences";

    /**
     * These strings are the names the values are stored under; renaming one loses the values saved
     * by earlier runs.
     */
    private static final String APP_ID = "app_id";
    private static final String CCH_ID = "cch_id";
    private static final String MD_ID = "md_id";
    private static final String SDK_VERSION = "sdk_version";
    /**
     * FloatWindow treats "1" as right-aligned, and anything else, including an unset value, as
     * left.
     */
    private static final String FLOAT_WINDOW_LOCATION = "float_window_location";
    private static final String UID = "uid";
    private static final String NAME = "name";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String AVATAR = "avatar";
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";
    private static final String SEX = "sex";
    private static final String BIRTHDAY = "birthday";
    private static final String LEVEL = "level";
    /**
     * SdkInitializer writes the server's new_login_regular here; LoginHolder sends "1" when it is
     * "0" and "2" otherwise.
     */
    private static final String NEW_LOGIN_REGULAR = "new_login_regular";
    private static final String ACCOUNTS_DATA = "accounts_data";
    private static final String VISITOR_DATA = "visitor_data";

    /**
     * Fetched on every call; the framework caches the instance for each file name, so repeated
     * lookups are cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // The empty-string default lets callers such as LoginHolder compare with equals without a
        // null check.
        return getPreferences(context).getString(key, "");
    }

    /**
     * The four ids below are attached to every request by CommonParams; an unset id goes out as an
     * empty string.
     */
    public static void setAppId(Context context, String appId) {
        put(context, APP_ID, appId);
    }

    public static String getAppId(Context context) {
        return get(context, APP_ID);
    }

    public static void setCchId(Context context, String cchId) {
        put(context, CCH_ID, cchId);
    }

    public static String getCchId(Context context) {
        return get(context, CCH_ID);
    }

    public static void setMdId(Context context, String mdId) {
        put(context, MD_ID, mdId);
    }

    public static String getMdId(Context context) {
        return get(context, MD_ID);
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        put(context, SDK_VERSION, sdkVersion);
    }

    public static String getSdkVersion(Context context) {
        return get(context, SDK_VERSION);
    }

    public static void setFloatWindowLocation(Context context, String location) {
        put(context, FLOAT_WINDOW_LOCATION, location);
    }

    public static String getFloatWindowLocation(Context context) {
        return get(context, FLOAT_WINDOW_LOCATION);
    }

    /**
     * uid, name and token are rewritten by LoginHolder.handleLogin on each successful login;
     * logout leaves them in place.
     */
    public static void saveUid(Context context, String uid) {
        put(context, UID, uid);
    }

    public static String getUid(Context context) {
        return get(context, UID);
    }

    public static void saveName(Context context, String name) {
        put(context, NAME, name);
    }

    public static String getName(Context context) {
        return get(context, NAME);
    }

    public static void saveToken(Context context, String token) {
        put(context, ACCESS_TOKEN, token);
    }

    public static String getAccessToken(Context context) {
        return get(context, ACCESS_TOKEN);
    }

    public static void saveAvatar(Context context, String avatar) {
        put(context, AVATAR, avatar);
    }

    public static void savePhone(Context context, String phone) {
        put(context, PHONE, phone);
    }

    public static void saveEmail(Context context, String email) {
        put(context, EMAIL, email);
    }

    public static void saveSex(Context context, String sex) {
        put(context, SEX, sex);
    }

    public static void saveBirthday(Context context, String birthday) {
        put(context, BIRTHDAY, birthday);
    }

    public static void saveLevel(Context context, String level) {
        put(context, LEVEL, level);
    }

    public static void setNewLoginRegular(Context context, String regular) {
        put(context, NEW_LOGIN_REGULAR, regular);
    }

    public static String getNewLoginRegular(Context context) {
        return get(context, NEW_LOGIN_REGULAR);
    }

    /**
     * Stored as given; each set replaces the whole previous value.
     */
    public static void setAccountsData(Context context, String data) {
        put(context, ACCOUNTS_DATA, data);
    }

    public static String getAccountsData(Context context) {
        return get(context, ACCOUNTS_DATA);
    }

    public static void setVisitorData(Context context, String data) {
        put(context, VISITOR_DATA, data);
    }

    public static String getVisitorData(Context context) {
        return get(context, VISITOR_DATA);
    }
}
