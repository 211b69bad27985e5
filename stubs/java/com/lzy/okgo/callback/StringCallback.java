/*
 * Stand-in for OkGo 2.x's StringCallback (com.lzy.okgo.callback), written from the app's calls: the reply
 * body as a String, decoded with the charset of its Content-Type (UTF-8 when none).
 */
package com.lzy.okgo.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
