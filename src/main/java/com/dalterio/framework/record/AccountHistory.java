/*
 * Keeps a JSON array of account names for each app id in its own preferences file, under the key
 * accounts_ plus the app id.
 */
package com.dalterio.framework.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 每个 app id 用过的账号名，最新的在前，不重复
 */
public class AccountHistory {

    private static final String FILE_NAME = "rsdk_account_history";

    public static void save(Context context, String appId, String account) {
        // Null or empty names are never recorded.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String key = "accounts_" + appId;
        // The new name goes first, followed by the old entries without its duplicate: saving a
        // over [b, a] stores [a, b].
        JSONArray names = new JSONArray();
        names.put(account);
        try {
            JSONArray old = new JSONArray(sp.getString(key, "[]"));
            for (int i = 0; i < old.length(); i++) {
                if (!account.equals(old.getString(i))) {
                    names.put(old.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp.edit().putString(key, names.toString()).apply();
    }
}
