/*
 * Stand-in for OkGo 2.x's GetRequest (com.lzy.okgo.request), written from the app's calls: a GET whose
 * parameters are appended to the url's query (after '&' when the url already holds a '?').
 */
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(urlWithParams()).headers(headers.build()).tag(tag).get().build();
    }
}
