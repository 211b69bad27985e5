/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http), written from the app's calls: the
 * result of a finished request (the body text for send, the written file for download).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
