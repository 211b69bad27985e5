/*
 * Shows one announcement, passed as a serialized Notice under the "data" extra: its creation time,
 * title and HTML content. It uses the same layout and header title as the message-details screen.
 * The WebView is prepared before the content is handed to WebBigImageUtil. A null or empty body
 * shows 无简介 in its place.
 */
package com.teltarel.ui.newActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.Notice;
import com.teltarel.util.ViewUtil;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.NewWidget.HeaderView;

public class NoticeDetails extends BaseFragmentActivity {
    private HeaderView headerview;
    private TextView chapter,time;
    private LinearLayout line;
    private WebView content;
    String newhtml;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as MessgDetails, so the view ids found in initView are shared
        // with it.
        setContentView(R.layout.activity_message_details);
        initView();
        initHead();
        init();
    }

    private void init() {

        // The extras must hold a Notice under "data"; the cast assumes the stored object is of
        // that type.
        Notice notice = (Notice) getIntent().getExtras().getSerializable("data");

        time.setText(notice.createTime);
        chapter.setText(notice.announcementTitle);

        ViewUtil.optimizeWebView(content, this);
        // A null content is treated the same as an empty one, and both fall to the placeholder.
        if (!(notice.announcementContent == null || notice.announcementContent.equals(""))) {
            loadWebView(this, content, notice.announcementContent);
        } else {
            loadWebView(this, content, "无简介");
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

    private void loadWebView(Context ct, WebView webView, String body) {
        //加载WebView
        WebBigImageUtil.initWebView(ct, webView, body, "");
    }
}
