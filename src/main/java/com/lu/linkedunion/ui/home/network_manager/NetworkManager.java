/*
 * Keeps process-wide static Retrofit clients and a lazily created ApiService whose three generic
 * calls (form POST, GET with a query map, raw-body POST) each take an absolute URL, so one service
 * reaches every endpoint. init swaps the main client and clears the cached service, so the next
 * getService builds the service from the new client. If init was never called, getService builds a
 * bare Retrofit on API.BASE_URL. initContext stores the context and reloads the API addresses. The
 * external client is only stored and handed back.
 */
package com.lu.linkedunion.ui.home.network_manager;

import android.content.Context;

import com.lu.linkedunion.config.API;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Holds the Retrofit clients built by LinkedUnionApplication and the service AppModel calls
 * through. URLs are the absolute API.* addresses.
 */
public class NetworkManager {

    public interface ApiService {
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);

        @POST
        Call<ResponseBody> postBody(@Url String url, @Body RequestBody body);
    }

    private static Context context;
    private static Retrofit retrofit;
    private static Retrofit externalRetrofit;
    private static ApiService service;

    /**
     * Called once the application exists; the API addresses are rebuilt from its settings then.
     */
    public static void initContext(Context ctx) {
        context = ctx;
        API.reload();
    }

    public static synchronized void init(Retrofit r) {
        retrofit = r;
        // Without clearing it, getService would keep returning a service bound to the old client.
        service = null;
    }

    public static void initExternal(Retrofit r) {
        externalRetrofit = r;
    }

    public static Context getContext() {
        return context;
    }

    public static Retrofit getExternalRetrofit() {
        return externalRetrofit;
    }

    /**
     * Shares one lock with init, so swapping the client and creating the service never interleave.
     */
    public static synchronized ApiService getService() {
        if (service == null) {
            if (retrofit == null) {
                // This fallback has no converter factory, which still works because every call
                // here uses only ResponseBody and RequestBody.
                retrofit = new Retrofit.Builder().baseUrl(API.BASE_URL).build();
            }
            service = retrofit.create(ApiService.class);
        }
        return service;
    }
}
