package com.welretro.likebyhashtags.AppReq;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Retrofit clients for the app's server and for the image service. Both addresses come from the
 * "app.base.url" setting, which points at this machine unless it is set.
 */
public class AppReqClass {

    public static final String BASE_URL_SETTING = "app.base.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static String baseUrl() {
        String url = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    private static Retrofit build(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // Callbacks run on the main thread, where the screens handle them.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(url).client(client).callbackExecutor(mainThread::post).build();
    }

    public static Retrofit getClient() {
        return build(baseUrl() + "app/");
    }

    public static Retrofit getClientClipDrop() {
        return build(baseUrl() + "clipdrop/");
    }
}
