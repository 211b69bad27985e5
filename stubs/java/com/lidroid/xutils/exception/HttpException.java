/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), written from the app's calls:
 * the failure handed to RequestCallBack.onFailure, with the HTTP status when the server answered.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.exceptionCode = 0;
    }

    /** The HTTP status, or 0 when the request never got an answer. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
