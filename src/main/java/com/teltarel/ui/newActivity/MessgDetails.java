/*
 * Shows a message's title, course info and HTML body, all taken from the intent extras. onCreate
 * finds the views, sets up the header, then init fills the two text views. init lets ViewUtil
 * prepare the WebView before the body is handed to WebBigImageUtil. An empty body is replaced by
 * the text 无简介.
 */
package com.teltarel.ui.newActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.util.ViewUtil;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.NewWidget.HeaderView;

public class MessgDetails extends BaseFragmentActivity {
    private HeaderView headerview;
    private TextView chapter,time;
    private LinearLayout line;
    private WebView content;
    String newhtml;
    int statu = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initView();
        initHead();
        init();
    }

    private void init() {
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        statu=sp.getInt("statu",0);
        Bundle bundle = getIntent().getExtras();
        // The courseinfo extra goes into the time view, and coursetitle goes into the chapter
        // view.
        time.setText(bundle.getString("courseinfo"));
        chapter.setText(bundle.getString("coursetitle"));
        newhtml=bundle.getString("content");

        // The WebView is prepared before any content is loaded into it.
        ViewUtil.optimizeWebView(content, this);
        // The content extra must be present, since equals is called on it directly. An empty
        // string shows the placeholder instead of a blank page.
        if(bundle.getString("content").equals("")) {
            loadWebView(this, content, "无简介");
        } else {
            loadWebView(this, content, newhtml);
        }
    }

    private void initHead() {
        headerview.setTitle("消息详情");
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
        chapter = (TextView) findViewById(R.id.chapter);
        time = (TextView) findViewById(R.id.time);
        line = (LinearLayout) findViewById(R.id.line);
        content = (WebView) findViewById(R.id.content);
    }

    /**
     * Both branches of init go through here, so the load call is made in one place.
     */
    private void loadWebView(Context ct, WebView webView, String body) {
        //加载WebView
        WebBigImageUtil.initWebView(ct, webView, body, "");
    }
}
