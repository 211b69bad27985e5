/*
 * Stand-in for OkGo 2.x's AbsCallback (com.lzy.okgo.callback), written from the app's calls.
 * convertSuccess runs on okhttp's thread; onSuccess and onError run on the main looper.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns the response into the result handed to onSuccess (off the main thread). */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A transport failure (response null), a 404 or 5xx reply, or a failed conversion. */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed: " + (call == null ? "" : call.request().url()), e);
    }
}
