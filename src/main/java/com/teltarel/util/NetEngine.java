/*
 * Sends every request through one shared AsyncHttpClient and hands responses asynchronously to the
 * caller's handler. The two core methods, get and post, first attach a Cookie header built from
 * the session id and route on the application object, then pass the request to the client. The
 * helper methods build a URL from ClientHelper.SERVER_HOST (or a template) plus an action path and
 * query values. Most helpers go through get; only recharge uses post.
 */
package com.teltarel.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltarel.AgentApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NetEngine {

    /**
     * A single static client serves every call, so headers are added to this shared instance
     * rather than to one request; the static block below configures it once, when the class loads.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
    	client.setMaxConnections(10);
    	// With redirects off, a 3xx reply is handed to the response handler instead of being
    	// followed to its target.
    	client.setEnableRedirects(false);
    }
	
	public static final void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i("info", url);
        // SERVERID is appended only when route is non-empty. For example, sessionId "abc" with
        // route "r1" gives "JSESSIONID=abc;SERVERID=r1", while an empty route gives
        // "JSESSIONID=abc".
        if(!TextUtils.isEmpty(AgentApplication.getmApplication().route)) {
        	client.addHeader("referer", "http://*.course-cloud.example");
        	client.addHeader("Cookie", "JSESSIONID="+ AgentApplication.getmApplication().sessionId+";SERVERID="+AgentApplication.getmApplication().route);
        }else{
        	client.addHeader("referer", "http://*.course-cloud.example");
        	client.addHeader("Cookie", "JSESSIONID="+ AgentApplication.getmApplication().sessionId);
        }
        client.get(context, url, params, responseHandler);
    }

    /**
     * Applies the same cookie rule as get, but adds no referer header; params, if given, go in the
     * request body.
     */
    public static final void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i("info", url);
        if(!TextUtils.isEmpty(AgentApplication.getmApplication().route)) {
        	client.addHeader("Cookie", "JSESSIONID="+ AgentApplication.getmApplication().sessionId+";SERVERID="+AgentApplication.getmApplication().route);
        }else{
        	client.addHeader("Cookie", "JSESSIONID="+ AgentApplication.getmApplication().sessionId);
        }
        client.post(context, url, params, responseHandler);
    }

    /**
     * Passes null params, so any query has to be written into the URL itself.
     */
    public static final void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        get(context, url, null , responseHandler);
    }
    
    public static final void getSysMessage(Context context, AsyncHttpResponseHandler responseHandler, String string){
		String url = new StringBuilder(ClientHelper.SERVER_HOST).append("myAnnouncementList.action") .toString();
		get(context, url, responseHandler);
	}
    
    /**
     * The page index goes into the query string, so cur=2 requests
     * "selectMyCourseListICCApp.action?cur=2" on the server host.
     */
    public static final void getCursorList(Context context, int cur, AsyncHttpResponseHandler responseHandler){
		String url = new StringBuilder(ClientHelper.SERVER_HOST).append("selectMyCourseListICCApp.action?cur=").append(cur) .toString();
		get(context, url, responseHandler);
	}
    public static final void geLessonList(Context context, AsyncHttpResponseHandler responsehHandle){
    	String path=new StringBuilder(ClientHelper.SERVER_HOST).append("selectMyCourseList.action?mobile=true").toString();
    	get(context, path, responsehHandle);
    }
   
    /**
     * server and key fill the CZCD_KEY_TEMP template in that order, and the result is sent as a
     * POST with no body params.
     */
    public static final void recharge(Context context, String server, String key,  AsyncHttpResponseHandler responsehHandle){
    	String url =String.format(ClientHelper.CZCD_KEY_TEMP,
				server, key);
		post(context, url, null, responsehHandle);
    }
    
    public static final void getTexContent(Context context, String infoId, String treeId, String selfExamId, String method, AsyncHttpResponseHandler responsehHandle){
    	// method is joined to the format string before formatting, so it must end where the query
    	// begins and must not contain '%'. For example, method "x.action?" with ids 5, 7 and 9
    	// gives "x.action?courseInfoId=5&treeId=7&selfExamId=9".
    	String url = String.format(ClientHelper.SERVER_HOST + method + "courseInfoId=%s&treeId=%s&selfExamId=%s", infoId, treeId, selfExamId);
    	get(context, url, null, responsehHandle);
    }
    
    /**
     * A FileAsyncHttpResponseHandler is an AsyncHttpResponseHandler, so a download is a plain GET
     * carrying the same cookies.
     */
    public static final void downLoadFile(Context context, String url, FileAsyncHttpResponseHandler responseHandler){
    	get(context, url, responseHandler);
    }
    
    public static final void start(Context context, String infoId, String treeId, String resId, AsyncHttpResponseHandler responsehHandle){
    	String url = String.format(ClientHelper.SERVER_HOST + "startResourceViewApp.action?courseInfoId=%s&treeId=%s&resourceInfoId=%s", infoId, treeId, resId);
    	get(context, url, null, responsehHandle);
    }
    
    public static final void end(Context context, String infoId, String treeId, String resId, AsyncHttpResponseHandler responsehHandle){
    	// Takes the same three ids as start but calls updateResourceViewApp.action instead.
    	String url = String.format(ClientHelper.SERVER_HOST + "updateResourceViewApp.action?courseInfoId=%s&treeId=%s&resourceInfoId=%s", infoId, treeId, resId);
    	get(context, url, null, responsehHandle);
    }
}
