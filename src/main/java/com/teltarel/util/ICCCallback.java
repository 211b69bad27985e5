/*
 * Wraps OkGo's string callback so that every response is first checked for an expired-session page
 * and for a JSON error array before subclass code sees it. Subclasses implement iccOnSuccess and
 * may override iccOnRrror, which receives both server-reported failures and transport errors.
 */
package com.teltarel.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.app.LynActivityManager;
import com.teltarel.ui.Login;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ICCCallback extends StringCallback {
    private BaseFragmentActivity context;
    public ICCCallback(Activity context) {
        // The cast requires a BaseFragmentActivity; any other Activity throws ClassCastException
        // here.
        this.context = (BaseFragmentActivity) context;
    }
    @Override
    public  void onSuccess(String s, Call call, Response response){
        if (s.contains("<title>用户失效</title>")) {
            Toast.makeText(
                    AgentApplication.getmApplication()
                            .getApplicationContext(), "用户失效，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, Login.class);
            intent.putExtra("isLogin",true);
            // On an expired session, all tracked activities are closed and Login is started with
            // isLogin set to true, and neither subclass hook runs.
            LynActivityManager.getScreenManager().removeAllActivity();
            context.startActivity(intent);
        }else{
            // A plain substring test decides whether to parse. The body must then be a JSON array
            // whose first object has "result"; for example, [{"result":false,"errMsg":"x"}] shows
            // "x" as a toast and calls iccOnRrror.
            if(s.contains("result")&&s.contains("errMsg")){
                JSONArray jsonArray = JSON.parseArray(s);
                boolean result=jsonArray.getJSONObject(0).getBoolean("result");
                if(result){
                    iccOnSuccess(s,call,response);
                }else{
                    Toast.makeText(
                            context, jsonArray.getJSONObject(0).getString("errMsg"), Toast.LENGTH_SHORT).show();
                    iccOnRrror(s,call,response);
                }
            }else{
                iccOnSuccess(s,call,response);
            }

        }
    }
    public abstract void iccOnSuccess(String s, okhttp3.Call call, okhttp3.Response response);
    public void iccOnRrror(String s, okhttp3.Call call, okhttp3.Response response){

    };

    /**
     * Transport failures call iccOnRrror with an empty body, so screens close their loading dialogs.
     */
    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        iccOnRrror("", call, response);
    }
}
