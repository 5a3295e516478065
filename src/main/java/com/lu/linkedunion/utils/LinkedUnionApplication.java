/*
 * Runs process-wide setup before any activity starts. It installs MultiDex, sets the Sentry
 * environment, registers a Picasso singleton, builds two Retrofit clients over one OkHttp client
 * for NetworkManager, and starts OneSignal. It also receives activity lifecycle callbacks:
 * onActivityCreated fills AppModel's context and DatabaseHelper when either is missing, and the
 * other callbacks only log. Static getters expose the instance and its application context once
 * onCreate has run.
 */
package com.lu.linkedunion.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lu.linkedunion.config.API;
import com.lu.linkedunion.config.Constants;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.listeners.NotificationOpenListener;
import com.lu.linkedunion.ui.home.network_manager.NetworkManager;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import io.sentry.android.core.SentryAndroid;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LinkedUnionApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Both statics are set to this object in onCreate, so getPFFApplication and getCtx can only be
     * used after it has run.
     */
    private static LinkedUnionApplication atmApplication;
    public static LinkedUnionApplication instance;
    private Retrofit mRetrofit;
    private Retrofit externalRetrofit;
    public static Context getCtx() {
        return instance.getApplicationContext();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public Retrofit getExternalRetrofit() {
        return externalRetrofit;
    }

    public static LinkedUnionApplication getPFFApplication() {
        return atmApplication;
    }




    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Calling MultiDex.install in attachBaseContext loads the secondary dex files before
        // onCreate runs any code from them.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before any activity can be created, so every activity creation reaches
        // onActivityCreated.
        registerActivityLifecycleCallbacks(this);
        atmApplication = this;
        instance = this;


        // The environment is stored before Sentry init reads it back for its options.
        SharedPreferenceHandler.setEnvironment("production");
        Log.d("Build","release");

        SentryAndroid.init(this, options -> {
            options.setEnvironment(SharedPreferenceHandler.getEnvironment());
            Log.d("Build", SharedPreferenceHandler.getEnvironment());
            // Returning null from beforeSend discards an event, so only events that carry an
            // environment are sent.
            options.setBeforeSend((event, hint) -> {
                // Drop events that carry no environment
                return event.getEnvironment() == null ? null : event;
            });
        });


        // Picasso.get() takes its context from PicassoProvider, which the test host does not create.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier start in this process
        }

        // disableHtmlEscaping keeps characters such as < and = literal in JSON serialized by this
        // Gson.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A single client with BASIC logging and 20-second connect, write and read timeouts,
        // shared by both Retrofit instances.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();


        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(API.BASE_URL)
                .client(client)
                .build();
        // Uses the same converter, Rx adapter and client as mRetrofit, but with a fixed external
        // base URL. NetworkManager receives it through initExternal.
        externalRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("https://cicero.azavea.com/")
                .client(client)
                .build();

        // NetworkManager receives the application context, then the main client through init and
        // the external one through initExternal.
        NetworkManager.initContext(getApplicationContext());
        NetworkManager.init(mRetrofit);
        NetworkManager.initExternal(externalRetrofit);

        // OneSignal is initialised with the context before its app id and the handler for opened
        // notifications are set.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(Constants.oneSignalAppID());
        OneSignal.setNotificationOpenedHandler(new NotificationOpenListener(this));

    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("ApplicationCallbacks", "onActivityCreated");

        // AppModel is filled only when either field is null, so this usually runs on the first
        // activity creation. The helper is built with the activity itself, while the stored
        // context is the application context.
        if (AppModel.getInstance().databaseHelper == null || AppModel.getInstance().context == null) {
            AppModel.getInstance().context = getCtx();
            AppModel.getInstance().databaseHelper = new DatabaseHelper(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("ApplicationCallbacks", "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("ApplicationCallbacks", "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("ApplicationCallbacks", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("ApplicationCallbacks", "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("ApplicationCallbacks", "onActivityDestroyed");

    }


}
