/*
 * Sends GET or form-POST requests with string parameters through one OkHttp client and reports
 * each outcome to a ServiceListener by posting to the main looper. Callers take the instance from
 * getInstance and call invokeWithoutStatus, which resolves relative URLs against API.BASE_URL.
 * Build errors, network errors, unreadable bodies and non-2xx replies all end in deliverFailure.
 * That method forwards a JSON error body when there is one and otherwise builds a status-0 object.
 */
package com.lu.linkedunion.network_handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lu.linkedunion.config.API;
import com.lu.linkedunion.listeners.ServiceListener;
import com.lu.linkedunion.utils.AppLog;
import com.lu.linkedunion.utils.LinkedUnionApplication;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain HTTP calls to the server. Listeners are always called on the main thread.
 */
public class NetworkHandler {

    public static final int GET = 0;
    public static final int POST = 1;

    private static NetworkHandler instance;

    /**
     * Connect, write and read each time out after 20 seconds, and a timeout reaches onFailure as
     * an IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling at once cannot create two instances. The first call
     * creates the instance.
     */
    public static synchronized NetworkHandler getInstance() {
        if (instance == null) {
            instance = new NetworkHandler();
        }
        return instance;
    }

    public static boolean isOnline() {
        // Returns false instead of failing when the application object is not set, no
        // ConnectivityManager is available, or no active network is connected.
        if (LinkedUnionApplication.instance == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) LinkedUnionApplication.getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * method POST posts params as form fields, GET sends them as a query string. params may be null.
     * success gets the response body as a String; fail gets the error body or
     * {"status":"0","developer_message":error}.
     */
    public void invokeWithoutStatus(int method, String url, String tag, Map<String, String> params, ServiceListener listener) {
        Request request;
        try {
            // Only a URL starting with http is taken as absolute. Anything else is appended to
            // API.BASE_URL with no slash added, so "members/list" becomes BASE_URL followed
            // directly by "members/list". A null url throws here and is reported through fail.
            HttpUrl httpUrl = HttpUrl.parse(url.startsWith("http") ? url : API.BASE_URL + url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Invalid URL: " + url);
            }
            if (method == GET) {
                HttpUrl.Builder builder = httpUrl.newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // A null value is sent as an empty value rather than dropped, so key
                        // mapped to null goes out as "key=". The form branch below does the same.
                        builder.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                request = new Request.Builder().url(builder.build()).get().build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                request = new Request.Builder().url(httpUrl).post(form.build()).build();
            }
        } catch (Exception e) {
            // Any build error skips the network entirely, and its message reaches fail through
            // deliverFailure.
            deliverFailure(listener, null, e.getMessage());
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.e("NetworkHandler", url + " " + e);
                deliverFailure(listener, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // An OkHttp body can be read only once, so it is copied to a String before the
                    // finally block closes the response.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverFailure(listener, null, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> listener.success(body));
                } else {
                    // A non-2xx body is passed on. A 422 carrying {"message":"x"} reaches fail as
                    // that object, while a 500 carrying HTML falls back to developer_message "HTTP
                    // 500".
                    deliverFailure(listener, body, "HTTP " + response.code());
                }
            }
        });
    }

    private void deliverFailure(ServiceListener listener, String body, String error) {
        JSONObject json = null;
        if (body != null) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                AppLog.e("NetworkHandler", "not JSON: " + body);
            }
        }
        if (json == null) {
            json = new JSONObject();
            try {
                json.put("status", "0");
                // status is the string "0", not a number. A null error message, which getMessage
                // can return, becomes "Something went wrong".
                json.put("developer_message", error == null ? "Something went wrong" : error);
            } catch (JSONException ignored) {
            }
        }
        // json is reassigned above, so the lambda needs this final copy to capture it.
        final JSONObject result = json;
        mainHandler.post(() -> listener.fail(result));
    }
}
