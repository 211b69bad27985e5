/*
 * Works like ICCCallback but expects a single JSON object, and treats any body mentioning both
 * result and errMsg as an error without reading the result value. Errors pass through two hooks:
 * first the three-argument iccOnRrror for subclass cleanup, then the four-argument one, which by
 * default shows errMsg as a toast.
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
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ICCCallback1 extends StringCallback {
    private BaseFragmentActivity context;
    public ICCCallback1(Activity context) {
        // Passing an Activity that is not a BaseFragmentActivity throws ClassCastException.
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
            LynActivityManager.getScreenManager().removeAllActivity();
            context.startActivity(intent);
        }else{
            if(s.contains("result")&&s.contains("errMsg")){

                JSONObject jsonObject = JSON.parseObject(s);
                    // Both overloads run in this order, so a body like {"result":true,"errMsg":""}
                    // still reaches iccOnRrror.
                    iccOnRrror(s,call,response);
                    iccOnRrror(s,call,response,jsonObject.getString("errMsg"));
            }else{
                iccOnSuccess(s,call,response);
            }

        }
    }

    public void iccOnRrror(String s, Call call, Response response, String errMsg) {
        Toast.makeText(
                context, errMsg, Toast.LENGTH_SHORT).show();
    }

    public abstract void iccOnSuccess(String s, okhttp3.Call call, okhttp3.Response response);
    public void iccOnRrror(String s, okhttp3.Call call, okhttp3.Response response){

    };

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Transport errors call only the three-argument hook, with an empty body, so no toast
        // appears.
        iccOnRrror("",call,response);

    }
}
