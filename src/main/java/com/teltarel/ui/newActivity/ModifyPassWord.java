/*
 * Lets the user change their password. Three fields are checked locally, then the old and new
 * values are posted to GET_UPDATE_USER_PSD. Only txtSubmit uses this activity as its click
 * listener, so onClick always means submit; the header's back button has its own listener. On
 * success a toast is shown and the screen closes, and nothing in this class reacts to a failed
 * request.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyPassWord extends BaseFragmentActivity implements View.OnClickListener{

    private HeaderView headerview;
    private EditText oldPsd,newPsd,txtPsd2;
    private TextView txtSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        initView();
        initHead();
    }

    private void initHead() {
        headerview.setTitle("修改密码");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        oldPsd = (EditText) findViewById(R.id.old_psd);
        newPsd = (EditText) findViewById(R.id.new_psd);
        txtPsd2 = (EditText) findViewById(R.id.txt_psd2);

        txtSubmit = (TextView) findViewById(R.id.txt_submit);
        txtSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and stop at the first failure. Every length is measured
        // after trim, so "  abc12 " counts as 5 characters and is rejected here.
        if (oldPsd.getText().toString().trim().length() < 6){
            Toast.makeText(this,"旧密码长度不对",Toast.LENGTH_SHORT).show();
            return;
        }

        // Equality is checked before length, so "12345" typed twice passes this check and is then
        // rejected by the new-password length check below.
        if (!newPsd.getText().toString().trim().equals(txtPsd2.getText().toString().trim())){
            Toast.makeText(this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
            return;
        }

        if (newPsd.getText().toString().trim().length() < 6){
            Toast.makeText(this,"新密码长度不能小于六位",Toast.LENGTH_SHORT).show();
            return;
        }

        if (txtPsd2.getText().toString().trim().length() < 6){
            Toast.makeText(this,"新密码长度不能小于六位",Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the old and new passwords are sent, in the POST body so that they stay out of the
        // URL. The confirmation field is checked on the client only, and trimmed values are what
        // the server receives.
        Map<String ,String> params = new HashMap<String, String>();
        params.put("userOldPassword",oldPsd.getText().toString().trim());
        params.put("userNewPassword",newPsd.getText().toString().trim());
        HttpHelp._post(this, ClientHelper.GET_UPDATE_USER_PSD, params ,new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String response, Call call, Response response2) {
                // The screen closes only after the call succeeds, so a failed call leaves the
                // fields as typed.
                Toast.makeText(ModifyPassWord.this,"修改密码成功",Toast.LENGTH_SHORT).show();
                finish();

            }
        });
    }


}
