/*
 * Wraps OkGo requests so screens pass a context, URL, parameters and an AbsCallback; each request
 * is tagged with the context, runs asynchronously and delivers its result to the callback. Most
 * overloads attach a cookie built from the application's sessionId and route, while the
 * cache-based overloads and _postFile send none.
 */
package com.teltarel.util;

import android.content.Context;
import android.text.TextUtils;

import com.teltarel.AgentApplication;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.Map;

public class HttpHelp {
    // get请求
    public static void _get(Context context, String url, AbsCallback callback) {
        // The cookie always includes a SERVERID part, even when route is empty, unlike the params
        // overload below.
        OkGo.<String>get(url).tag(context)
                .headers("Cookie","JSESSIONID="+AgentApplication.getmApplication().sessionId+";"+"SERVERID="+ AgentApplication.getmApplication().route)
                .execute(callback);
    }
    public static void _get(Context context, String url,String name,File file,String filename, AbsCallback callback) {
        // Despite the _get name this sends a POST: the file goes under the given name, and
        // filename is sent as a separate form field.
        OkGo.<String>post(url).tag(context).params(name,file).params("filename",filename).headers("Cookie","JSESSIONID="+AgentApplication.getmApplication().sessionId+";"+"SERVERID="+ AgentApplication.getmApplication().route).execute(callback);
    }


    // get请求
    public static void _get(Context context, String url, String cacheKey, CacheMode cacheMode, AbsCallback callback) {
        // Caching is controlled by cacheKey and cacheMode, and no cookie is sent, so the request
        // carries no session.
        OkGo.<String>get(url)
                .tag(context)
                .cacheKey(cacheKey)
                .cacheMode(cacheMode)
                .execute(callback);
    }
    public static void _get(Context context, String url, Map<String, String> params,  AbsCallback callback) {
        String cookie="";
        // Only this overload checks route, dropping the SERVERID part when it is empty; for
        // example, id "abc" with no route gives "JSESSIONID=abc".
        if(!TextUtils.isEmpty(AgentApplication.getmApplication().route))
            cookie="JSESSIONID="+AgentApplication.getmApplication().sessionId+";"+"SERVERID="+ AgentApplication.getmApplication().route;
        else
            cookie="JSESSIONID="+AgentApplication.getmApplication().sessionId;
        OkGo.<String>get(url)
                .tag(context)
                .params(params)
                .headers("Cookie",cookie)
                .execute(callback);
    }
    public static void _get(Context context, String url, Map<String, String> params, String cacheKey, CacheMode cacheMode, AbsCallback callback) {
        OkGo.<String>get(url)
                .tag(context)
                .params(params)
                .cacheKey(cacheKey)
                .cacheMode(cacheMode)
                .execute(callback);
    }

    // post请求
    public static void _post(Context context, String url, Map<String, String> params, AbsCallback callback) {

        // Sends params as form fields with the combined session cookie.
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .headers("Cookie","JSESSIONID="+AgentApplication.getmApplication().sessionId+";"+"SERVERID="+ AgentApplication.getmApplication().route)
                .execute(callback);
    }
    public static void _post(Context context, String url, Map<String, String> params,String json, AbsCallback callback) {

        // Besides the form params, the JSON string is handed to upJson for the body, with the same
        // combined cookie as _post.
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .headers("Cookie","JSESSIONID="+AgentApplication.getmApplication().sessionId+";"+"SERVERID="+ AgentApplication.getmApplication().route).upJson(json)
                .execute(callback);
    }

    // post请求
    public static void _post(Context context, String url, Map<String, String> params, String cacheKey, CacheMode cacheMode, AbsCallback callback) {
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .cacheKey(cacheKey)
                .cacheMode(cacheMode)
                .execute(callback);

    }


    public static void _postFile(Context context, String url, Map<String, String> params,String filekey, File file, AbsCallback callback) {

        // The file is sent under filekey together with params, with no cookie header.
        OkGo.<String>post(url)
                .tag(context)
                .params(params)
                .params(filekey,file)
                .execute(callback);
    }
}
