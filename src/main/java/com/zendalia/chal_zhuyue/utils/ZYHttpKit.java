/*
 * Runs each POST on a shared thread pool and hands the outcome back on the main thread, so
 * callbacks may touch views. serverUrl swaps the base first, post writes the JSON body and reads a
 * 200 answer as UTF-8, and jsonPost turns the answer's code into successFul or failFul. Every
 * failure, from a bad URL to an answer that isn't JSON, ends in exactly one failFul call.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.service.entity.MIHttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts to the SDK's server. The system property zy.sdk.server ("http://127.0.0.1:8765") takes the
 * place of the scheme and host of every URL.
 */
public class ZYHttpKit {

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so calls never
     * wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Sends params as a JSON body off the main thread, then on the main thread calls successFul
     * with the body when its code is 0, failFul(code, err) otherwise and failFul(-1, message) when
     * the request fails.
     */
    public static void jsonPost(Context context, String url, Map<String, String> params, MIHttpCallback callback) {
        // The map becomes a flat JSON object of string values before the worker thread starts.
        final String body = JSONObject.toJSONString(params);
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String response = post(serverUrl(url), body);
                JSONObject object = JSONObject.parseObject(response);
                // getIntValue gives 0 for a missing code, so an answer without one counts as
                // success.
                int code = object.getIntValue("code");
                handler.post(() -> {
                    if (code == 0) {
                        callback.successFul(response);
                    } else {
                        callback.failFul(code, object.getString("err"));
                    }
                });
            } catch (Exception e) {
                ZYLogUtils.i("jsonPost " + url + " failed: " + e);
                // String.valueOf keeps the message non-null: an exception without a message
                // arrives as "null".
                handler.post(() -> callback.failFul(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    private static String serverUrl(String url) throws Exception {
        String server = System.getProperty("zy.sdk.server");
        // An unset or empty property leaves the URL unchanged.
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = new URI(url);
        // With the property set to S, a URL with path /passport/refresh_token and query a=1
        // becomes S/passport/refresh_token?a=1; its own scheme, host and port are dropped.
        return server + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each wait at most ten seconds; a timeout throws and ends as
            // failFul(-1, ...).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status but 200 throws without reading the body, e.g. a 404 reaches the
                // caller as failFul(-1, "HTTP 404").
                throw new Exception("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
