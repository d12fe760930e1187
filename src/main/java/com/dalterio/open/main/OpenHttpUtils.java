package com.dalterio.open.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The one place requests leave: form-encoded POST or query-string GET on a background thread,
 * answers on the main looper. When the system property sdk.server is set (e.g. http://127.0.0.1:8080)
 * it replaces the scheme and host of every URL.
 */
public class OpenHttpUtils {

    private static final String SERVER_PROPERTY = "sdk.server";
    private static OpenHttpUtils instance;

    public interface OpenCallBack {
        void onSuccess(String body);

        void onFail(int code, String msg);
    }

    public static synchronized OpenHttpUtils getInstance() {
        if (instance == null) {
            instance = new OpenHttpUtils();
        }
        return instance;
    }

    public void post(String url, HashMap<String, String> params, OpenCallBack callBack) {
        request("POST", url, params, callBack);
    }

    public void get(String url, HashMap<String, String> params, OpenCallBack callBack) {
        request("GET", url, params, callBack);
    }

    private void request(final String method, final String url, HashMap<String, String> params, final OpenCallBack callBack) {
        final String query = encode(params);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    String target = resolve(url);
                    if ("GET".equals(method) && query.length() > 0) {
                        target += (target.contains("?") ? "&" : "?") + query;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method);
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                } catch (IOException e) {
                    code = -1;
                    body = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final int resultCode = code;
                final String result = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(resultCode, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces scheme and host(+port) of the url with the sdk.server setting when it is set.
     */
    private static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String encode(HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
