/*
 * Builds the JSON strings sent as u_info: login carries account and password, an account lookup
 * carries only the account, and password recovery carries account and contact. Each call makes a
 * fresh JSONObject and returns its text, and a null value leaves its key out, because
 * JSONObject.put with null removes the key.
 */
package com.dalterio.module.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求里 u_info 的 JSON 文本.
 */
public class UserInfoBuilder {

    public static String buildLoginInfo(Context context, String account, String password) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("password", password);
        return json.toString();
    }

    public static String buildAccountInfo(Context context, String account) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        return json.toString();
    }

    public static String buildFindPasswordInfo(Context context, String account, String contact) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("contact", contact);
        return json.toString();
    }
}
