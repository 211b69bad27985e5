/*
 * Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils.http.client), written from the app's calls:
 * only its HttpMethod names are used, and the app sends GET only.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
