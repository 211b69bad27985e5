/*
 * Lets a user who has already been identified set a new password. onCreate reads the "userId"
 * extra and the saved login flag. check validates the two entries and starts the runnable on a
 * worker thread, and the runnable posts what 1 or 2 to the handler, which shows the result on the
 * UI thread and opens Login on success. The bottom-bar buttons route by the saved flag, and the
 * checkbox listener switches both fields between masked and plain text.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;



public class FindPW extends Activity {

    EditText newpw;
    EditText checkpw;
    /**
     * Login flag read from the "info" preferences in onCreate. 0 means not logged in and sends
     * bt3click to Login; any other value sends it to Mine.
     */
    int statu = 0;
    String userID;
    String xmm;
    String qrmm;
    CheckBox show = null;

    /**
     * Built while the activity is constructed on the main thread, so messages sent from the worker
     * thread are handled here, where Toast and startActivity may run. What 1 means the reset
     * succeeded and what 2 means it failed; any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //密码修改成功
                    Toast.makeText(FindPW.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(FindPW.this, Login.class);
                    // Reorder-to-front reuses a Login instance already in the task instead of
                    // stacking a new one, and this screen is not finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case 2:
                    //密码修改失败
                    Toast.makeText(FindPW.this, "重置密码失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the worker thread started by check. Success needs an exact match of the returned
     * text with the success message, so any other reply ends as what 2. A null reply throws on
     * equals and also ends as what 2, as does any exception.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-reads the field instead of using the value check stored, so the password sent is
            // whatever the field holds when the thread runs.
            xmm = newpw.getText().toString();
            Message msg = Message.obtain();
            try {
                String msg1 = ClientHelper.resetPassword(userID, xmm);
                if (msg1.equals("重置密码成功")) {
                    msg.what = 1;
                } else {
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_pw);
        newpw = (EditText) findViewById(R.id.text1);
        checkpw = (EditText) findViewById(R.id.text2);
        //判断是否登陆
        SharedPreferences sh = getSharedPreferences("info", MODE_PRIVATE);
        statu = sh.getInt("statu", 0);

        //显示隐藏密码
        show = (CheckBox) super.findViewById(R.id.checkBox1);
        show.setOnClickListener(new OnclickListenerImp());
        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras with "userId"; ForgetPW supplies it from
        // ClientHelper.findUserID.
        userID = bundle.getString("userId");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_pw, menu);
        return true;
    }

    /**
     * description
     * <br>按钮，返回上一页
     */
    public void Bt_re(View v) {
        Intent intent = new Intent();
        intent.setClass(FindPW.this, ForgetPW.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * description
     * <br>按钮，修改密码
     */
    public void check(View v) {
        xmm = newpw.getText().toString();
        qrmm = checkpw.getText().toString();
        // Checks run in order: empty new password, then empty confirmation, then mismatch. For
        // example, "abc" and "abd" pass the first two checks and get the mismatch toast, so only
        // equal non-empty entries start a request.
        if (xmm.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
        } else if (qrmm.equals("")) {
            Toast.makeText(getApplicationContext(), "请确认新密码", Toast.LENGTH_SHORT).show();
        } else if (xmm.equals(qrmm)) {
            // Each tap with matching input starts a new thread and so sends a new request.
            new Thread(runnable).start();
        } else {
            Toast.makeText(getApplicationContext(), "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * description
     * 按钮，返回登录界面
     * @param v
     */
    public void Bt_to_log(View v) {
        Intent intent = new Intent();
        intent.setClass(FindPW.this, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void bt1click(View v) {
        Intent intent = new Intent();
        intent.setClass(FindPW.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Unlike the back and login buttons, the bar buttons finish this screen after switching.
        FindPW.this.finish();
    }

    public void bt2click(View v) {
        Intent intent = new Intent();
        intent.setClass(FindPW.this, Classify.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        FindPW.this.finish();
    }

    public void bt3click(View v) {
        // Uses the flag read once in onCreate, so a login made after this screen was created is
        // not seen here.
        if (statu == 0) {
            //未登陆
            Intent intent = new Intent();
            intent.setClass(FindPW.this, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            FindPW.this.finish();
        } else {
            //已登陆
            Intent intent = new Intent();
            intent.setClass(FindPW.this, Mine.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            FindPW.this.finish();
        }
    }

    /**
     * 显示密码明文与密文的监听器
     */
    private class OnclickListenerImp implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the checkbox after the click has toggled it. Checked shows plain text in both
            // fields; unchecked masks both again.
            if (show.isChecked()) {
                newpw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                checkpw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                newpw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                checkpw.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
        }

    }


}
