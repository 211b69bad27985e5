/*
 * Shows the privacy policy text from resources under a titled header whose back button closes the
 * screen.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;

/**
 * 隐私政策, opened from the login screen. The text is a string resource shown as is.
 */
public class PrivacyActivity extends BaseFragmentActivity {

    private HeaderView headerview;
    private TextView txtPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        headerview = (HeaderView) findViewById(R.id.headerview);
        txtPrivacy = (TextView) findViewById(R.id.txt_privacy);
        txtPrivacy.setText(R.string.privacy_policy);
        // initHead needs headerview, which is looked up just above.
        initHead();
    }

    private void initHead() {
        headerview.setTitle("隐私政策");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }
}
