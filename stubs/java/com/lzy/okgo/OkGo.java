/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), written from the app's calls; no registry serves the library.
 * Requests are handed on to okhttp3; callbacks run on the main looper.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    /** OkGo 2.x waits 60 s for connect, read and write. */
    private static final long DEFAULT_MILLISECONDS = 60000;

    private static Application context;
    private static OkHttpClient okHttpClient;

    /** Called once from the Application's onCreate; builds the client every request goes through. */
    public static void init(Application app) {
        context = app;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        if (context == null) {
            throw new IllegalStateException("请先在全局Application中调用 OkGo.init() 初始化！");
        }
        return okHttpClient;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
