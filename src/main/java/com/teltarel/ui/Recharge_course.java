/*
 * Takes the course and user ids from the launching extras and the session id from prefs "info". On
 * submit, the trimmed code is sent on a worker thread, which stores the reply in result. The
 * main-thread handler then judges it: "0" shows the invalid-code message and any other reply
 * counts as success and closes the screen. An exception shows the retry message instead.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.util.ClientHelper;

/**
 * 开通课程: sends a course code to ClientHelper.isPayCodeOfCourse for the course and user passed
 * by Course ("courseInfoId", "userId"). The server answers "0" while the course stays unpaid.
 */
public class Recharge_course extends Activity {

    EditText codeView;
    TextView resultView;
    String courseInfoId;
    String userId;
    String code;
    /**
     * Written by the worker thread and read by the handler after message 0.
     */
    String result;
    private String jsessionID;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only the exact reply "0" counts as a failed code; every other reply goes to
                    // the success branch.
                    if ("0".equals(result)) {
                        resultView.setText("开通码无效，课程未开通");
                        Toast.makeText(Recharge_course.this, "开通码无效，课程未开通", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Recharge_course.this, "课程开通成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success, so after a bad code the user can edit
                        // it and submit again.
                        finish();
                    }
                    break;
                case 1:
                    resultView.setText("开通失败，请稍后再试");
                    Toast.makeText(Recharge_course.this, "开通失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                result = ClientHelper.isPayCodeOfCourse(courseInfoId, userId, code, jsessionID);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_course);
        codeView = (EditText) findViewById(R.id.et_code);
        resultView = (TextView) findViewById(R.id.tv_result);
        // getExtras returns null when the intent carries no extras, which is why both lookups
        // check for it.
        Bundle bundle = getIntent().getExtras();
        // Course puts both values with putCharSequence; userId may be missing.
        CharSequence id = bundle == null ? null : bundle.getCharSequence("courseInfoId");
        CharSequence user = bundle == null ? null : bundle.getCharSequence("userId");
        // toString accepts a String or any other CharSequence extra; a missing value stays null
        // and is sent as null.
        courseInfoId = id == null ? null : id.toString();
        userId = user == null ? null : user.toString();
        SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
        jsessionID = prefs.getString("jsessionID", null);
    }

    /**
     * description
     * <br>按钮，提交开通码
     */
    public void Bt_submit(View v) {
        code = codeView.getText().toString().trim();
        // Checked after trimming, so a code of only spaces is refused without a request.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入课程开通码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears the previous message so an old result is not shown while the new request runs.
        resultView.setText("");
        new Thread(runnable).start();
    }

    /**
     * description
     * <br>按钮，返回上一页
     */
    public void Bt_re(View v) {
        finish();
    }
}
