/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http), written from the app's calls: query
 * string parameters, appended to the url of a GET in the order added.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> queryStringParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    /** The url with the parameters appended after '?' (or '&' when it already has a query). */
    public String appendTo(String url) {
        if (queryStringParams.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (String[] pair : queryStringParams) {
                sb.append(sep).append(URLEncoder.encode(pair[0], "UTF-8"));
                if (pair[1] != null) {
                    sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
                }
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
