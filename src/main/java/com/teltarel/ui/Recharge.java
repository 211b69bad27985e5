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
 * 充值: sends the card's plain code and secret code to ClientHelper.getChargeInfo and shows the
 * server's answer. The server decides whether a card is valid.
 */
public class Recharge extends Activity {

    EditText plain;
    EditText secret;
    TextView resultView;
    String plainCode;
    String secretCode;
    String result;
    private String jsessionID;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A null answer means the request failed or the reply was not the expected JSON.
                String text = TextUtils.isEmpty(result) ? "充值失败，请稍后再试" : result;
                resultView.setText(text);
                Toast.makeText(Recharge.this, text, Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                result = ClientHelper.getChargeInfo(jsessionID, plainCode, secretCode);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            handler.sendEmptyMessage(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge);
        plain = (EditText) findViewById(R.id.et_plain);
        secret = (EditText) findViewById(R.id.et_secret);
        resultView = (TextView) findViewById(R.id.tv_result);
        SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
        jsessionID = prefs.getString("jsessionID", null);
    }

    /**
     * description
     * <br>按钮，充值
     */
    public void Bt_recharge(View v) {
        plainCode = plain.getText().toString().trim();
        secretCode = secret.getText().toString().trim();
        // As in the course binding screen, either code alone is sent; both empty is refused here.
        if (TextUtils.isEmpty(plainCode) && TextUtils.isEmpty(secretCode)) {
            Toast.makeText(this, "请输入明码或者暗码", Toast.LENGTH_SHORT).show();
            return;
        }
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
