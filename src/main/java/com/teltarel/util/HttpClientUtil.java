/*
 * Sends blocking HTTP requests with Apache HttpClient, adding session cookies from the sessionId
 * argument and the application's route value, and fetches images with HttpURLConnection. Each call
 * builds its own client, so nothing is pooled between calls, and every method blocks the calling
 * thread.
 */
package com.teltarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.teltarel.AgentApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 使用httpclient完成http操作的工具类
 */
public class HttpClientUtil {
    public static final int SUCCESS = 200; // 获取网址内容成功，返回代码为200
    public static final String HEADER_REFERER = "Referer";

    public static final String HEADER_COOKIE = "Cookie";
    public static final String COOKIE_SESSION = "JSESSIONID=";


    public static String doPost(String urlStr) {
        return doPost(urlStr, null);
    }

    /**
     * 通过HttpClient的post请求，并返回字符串结果
     *
     * @param urlStr 请求地址
     * @param sessionId
     * @return 返回字符串，失败时为空串，异常时为null
     */
    public static String doPost(String urlStr, String sessionId) {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            Log.d("posturl =====", ":" + urlStr);
            HttpPost request = new HttpPost(urlStr);
            // A null sessionId sends no cookie at all. With a route set, a Referer and one
            // combined cookie are sent, so route "r1" and id "abc" give
            // "SERVERID=r1;JSESSIONID=abc"; otherwise only the session cookie is sent.
            if (sessionId != null) {
                if(!TextUtils.isEmpty(AgentApplication.getmApplication().route)){
                    request.addHeader(HEADER_REFERER, ClientHelper.LOADHOST);
                    request.addHeader(HEADER_COOKIE, "SERVERID=" + AgentApplication.getmApplication().route + ";" + COOKIE_SESSION + sessionId);
                }else
                    request.setHeader("Cookie", "JSESSIONID=" + sessionId);
            }
            HttpResponse response = client.execute(request);
            // Non-200 statuses fall through to the empty-string return after the finally block.
            if (response.getStatusLine().getStatusCode() == SUCCESS) {
                String reponseMsg = EntityUtils.toString(response.getEntity(),
                        "utf-8");
                return reponseMsg;
            }
        } catch (Exception ex) {
            Log.e("HttpClientUtil", "dopost fail", ex);
            return null;
        } finally {
            // Shutting down the connection manager after each call releases the client's
            // connections; the body has already been read into a string before this runs.
            client.getConnectionManager().shutdown();
        }
        return "";
    }
    /**
     * 通过HttpClient的get请求，并返回响应
     *
     * @param urlStr 请求地址
     * @return 返回响应
     */
    public static HttpResponse getHttpResponseByDoGet(String urlStr) {
        return getHttpResponseByDoGet(urlStr, null);
    }
    public static HttpResponse getHttpResponseByDoGet(String urlStr, String sessionId) {

        try {
            HttpGet get = new HttpGet(urlStr);
            if (sessionId != null) {
                // Here the route adds a second, separate Cookie header instead of one combined
                // value, and no Referer is sent.
                if(!TextUtils.isEmpty(AgentApplication.getmApplication().route)){
                    get.addHeader("Cookie", "JSESSIONID=" + sessionId);
                    get.addHeader("Cookie", "SERVERID=" + AgentApplication.getmApplication().route);
                }else
                    get.setHeader("Cookie", "JSESSIONID=" + sessionId);
            }
            // The client is not shut down, so the caller reads the entity from the live response.
            // Any status is returned, and null comes back only on an exception.
            return new DefaultHttpClient().execute(get);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("HttpClientUtil", "dopost fail", ex);
            return null;
        }

    }
    public static Bitmap getBitmap(String url){
        Bitmap bm=null;
        try {

            URL iconUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
            // Connect and read each time out after 30 seconds. Null is returned on a bad URL, on
            // an I/O error, or for data BitmapFactory cannot decode.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  bm;
    }
}
