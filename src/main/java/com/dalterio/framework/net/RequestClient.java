/*
 * Adapts the raw string callback of OpenHttpUtils into RequestCallback by decoding the JSON
 * envelope into a Response, so callers never see the raw body.
 */
package com.dalterio.framework.net;

import com.dalterio.open.main.OpenHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Posts a request through OpenHttpUtils and parses the envelope. Code 200 goes to onSuccess,
 * any other code (or a transport failure) to onFailure.
 */
public class RequestClient {

    public static void send(String url, HashMap<String, String> params, final RequestCallback callback) {
        OpenHttpUtils.getInstance().post(url, params, new OpenHttpUtils.OpenCallBack() {
            @Override
            public void onSuccess(String body) {
                Response response = new Response();
                try {
                    JSONObject json = new JSONObject(body);
                    // getInt throws when code is missing or not numeric, and that sends the body
                    // to onFailure(-1, ...).
                    response.code = json.getInt("code");
                    response.msg = json.optString("msg");
                    Object data = json.opt("data");
                    // Data that is present stays as JSON text: {"data":{"a":1}} gives the string
                    // {"a":1}, while an explicit JSON null becomes Java null.
                    response.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
                } catch (JSONException e) {
                    callback.onFailure(-1, "data parse error.");
                    // The return stops a parse failure from also reaching the code check below.
                    return;
                }
                if (response.code == 200) {
                    callback.onSuccess(response);
                } else {
                    // Server-side errors reuse the transport failure path; for example, code 401
                    // arrives as onFailure(401, msg).
                    callback.onFailure(response.code, response.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }
}
