/*
 * Bt_regist checks the form on the main thread, then starts runnable on a worker thread. The
 * worker stores the server's answer in result and posts message 0, or posts 1 on an exception. The
 * handler maps "0" and "1" to fixed messages, closes the screen only on the exact text "注册成功", and
 * otherwise shows the reply as received.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;

/**
 * 注册. The name, password and e-mail go to ClientHelper.registCheck, which answers "0" when the
 * name is taken, "1" when the e-mail is taken, and otherwise the server's message.
 */
public class Regist extends Activity {

    EditText username;
    EditText password;
    EditText password2;
    EditText email;
    String name;
    String pwd;
    String mail;
    /**
     * Shared between the worker thread that sets it and the handler that reads it.
     */
    String result;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Written as "0".equals(result) so a null reply falls through to the last
                    // branch instead of throwing.
                    if ("0".equals(result)) {
                        Toast.makeText(Regist.this, "该用户名已被注册", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(result)) {
                        Toast.makeText(Regist.this, "邮箱已被注册或格式不正确", Toast.LENGTH_SHORT).show();
                    } else if ("注册成功".equals(result)) {
                        Toast.makeText(Regist.this, result, Toast.LENGTH_SHORT).show();
                        // 返回登录界面
                        finish();
                    } else {
                        Toast.makeText(Regist.this, result, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    Toast.makeText(Regist.this, "当前网络状态不佳， 请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                result = ClientHelper.registCheck(name, pwd, mail);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                // Transport failures and replies that are not the expected JSON end here.
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        username = (EditText) findViewById(R.id.text1);
        password = (EditText) findViewById(R.id.text2);
        password2 = (EditText) findViewById(R.id.text3);
        email = (EditText) findViewById(R.id.text4);
    }

    /**
     * description
     * <br>按钮，注册
     */
    public void Bt_regist(View v) {
        name = username.getText().toString().trim();
        // The password is not trimmed, so spaces count as part of it and must match exactly in the
        // confirmation field.
        pwd = password.getText().toString();
        mail = email.getText().toString().trim();
        // A name or e-mail made only of spaces is empty after trimming and is refused here.
        if (name.equals("") || pwd.equals("") || mail.equals("")) {
            Toast.makeText(this, "用户名、密码和邮箱不能为空", Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(password2.getText().toString())) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(runnable).start();
        }
    }

    /**
     * description
     * <br>按钮，返回上一页
     */
    public void Bt_re(View v) {
        finish();
    }

    /**
     * description
     * <br>按钮，返回登录界面
     */
    public void Bt_to_log(View v) {
        // Only calls finish, exactly like Bt_re.
        finish();
    }
}
