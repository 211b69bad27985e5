/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), written from the app's calls: send (a GET whose
 * reply text is the result) and download (the reply written to a file, resumed when asked), each on its
 * own thread through Apache httpclient, callbacks on the main looper. Replies to send are kept for the
 * expiry set by configCurrentHttpCacheExpiry (60 s by default); the cache belongs to this instance.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    private static final long DEFAULT_CACHE_EXPIRY = 60 * 1000;

    /** url -> {reply text, time it expires}. */
    private final Map<String, Object[]> cache = new HashMap<>();
    private long currentRequestExpiry = DEFAULT_CACHE_EXPIRY;

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentRequestExpiry = currRequestExpiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        String fullUrl = params == null ? url : params.appendTo(url);
        return start(new HttpHandler<T>(fullUrl, cache, currentRequestExpiry, callBack));
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(url, new File(target), autoResume, autoRename, callback));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        Thread thread = new Thread(handler, "xUtils-http");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }
}
