/*
 * Checks a username and email pair before a password reset. get_yzm copies both fields and runs
 * the runnable on a new thread, which stores a message text in result. The handler then toasts
 * that text on the UI thread and opens FindPW with ClientHelper.findUserID when that id is
 * non-empty.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;



public class ForgetPW extends Activity {

    EditText username;
    EditText email;
    EditText yzm;
    String name;
    String emails;
    /**
     * Written by the worker thread and read by the handler; the write happens before
     * sendEmptyMessage, so the handler sees the final text.
     */
    String result;
    int statu = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(ForgetPW.this, result, Toast.LENGTH_SHORT).show();
                // Navigation depends on the id, not on the result text. The message is shown
                // either way, and an empty or null id keeps the user on this screen.
                if (!TextUtils.isEmpty(ClientHelper.findUserID)) {
                    startActivity(new Intent(ForgetPW.this, FindPW.class).putExtra("userId", ClientHelper.findUserID));
                }
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            try {
                result = ClientHelper.passWordCheck(name, emails);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            // An exception and a null reply both land here. Clearing the id stops the handler from
            // opening FindPW with an id left over from an earlier check.
            if (result == null) {
                // 出错时不能沿用上一次找回的用户id
                ClientHelper.findUserID = null;
                result = "验证失败，请检查网络后重试";
            }
            handler.sendEmptyMessage(0);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget_pw);
        username = (EditText) findViewById(R.id.text1);
        email = (EditText) findViewById(R.id.text2);
        yzm = (EditText) findViewById(R.id.text3);
        //判断是否登陆
        SharedPreferences sh = getSharedPreferences("info", MODE_PRIVATE);
        statu = sh.getInt("statu", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forget_pw, menu);
        return true;
    }

    /**
     * description
     * <br>按钮，上一页
     */
    public void Bt_re(View v) {
        // Closes this screen and returns to whatever activity started it; Bt_to_log does the same.
        finish();
    }

    /**
     * description
     * <br>按钮，发送验证码
     */
    public void get_yzm(View v) {
        name = username.getText().toString();
        emails = email.getText().toString();
        if (emails.equals("")) {
            emails = "";
        }
        if (name.equals("")) {
            name = "";
        }
        // Inputs are sent as typed, even when empty; no field is validated before the request.
        new Thread(runnable).start();
    }

    /**
     * description
     * <br>按钮，返回登录界面
     */
    public void Bt_to_log(View v) {
        finish();
    }
}
