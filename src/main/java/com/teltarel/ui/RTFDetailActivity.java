/*
 * The page list is taken from the application object once, in onCreate. position indexes into that
 * list, and showPage redraws the header title, page title, HTML body, counter and arrows from it.
 * The previous and next handlers move position by one only within bounds, so position stays
 * between 0 and size - 1.
 */
package com.teltarel.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.ImageTextList;
import com.teltarel.model.ImageTextModel;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.NewWidget.HeaderView;

import java.util.List;

/**
 * 图文详情: the pages of one image-text item that Resource hands over in AgentApplication.text,
 * opened at extra "position". Each page shows its title and HTML content; the bottom bar turns
 * pages, and a tapped picture opens the large-image view.
 */
public class RTFDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView headerView;
    private TextView txtPageTitle, txtPrev, txtNext, txtPage;
    private WebView webContent;
    private List<ImageTextModel> pages;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtf_detail);
        headerView = (HeaderView) findViewById(R.id.headerview);
        txtPageTitle = (TextView) findViewById(R.id.txt_page_title);
        webContent = (WebView) findViewById(R.id.web_content);
        txtPrev = (TextView) findViewById(R.id.txt_prev);
        txtNext = (TextView) findViewById(R.id.txt_next);
        txtPage = (TextView) findViewById(R.id.txt_page);
        txtPrev.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        headerView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left header button is handled; other header clicks do nothing.
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });

        ImageTextList text = AgentApplication.getmApplication().text;
        // Leaves before pages is assigned, so showPage never runs on a null or empty list.
        if (text == null || text.imageTextMessagePageList == null || text.imageTextMessagePageList.isEmpty()) {
            Toast.makeText(this, "暂无图文内容", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pages = text.imageTextMessagePageList;
        position = getIntent().getIntExtra("position", 0);
        // An out-of-range position falls back to the first page instead of failing in pages.get.
        // Example: position 7 with 3 pages opens page 1/3.
        if (position < 0 || position >= pages.size()) {
            position = 0;
        }
        showPage();
    }

    private void showPage() {
        ImageTextModel page = pages.get(position);
        headerView.setTitle(page.imageTextMessageTitle);
        txtPageTitle.setText(page.pageTitle);
        WebBigImageUtil.initWebView(this, webContent, page.imageTextMessageContent, "");
        // Shown one-based: index 0 of 4 pages reads "1/4".
        txtPage.setText((position + 1) + "/" + pages.size());
        // INVISIBLE keeps the arrow's space in the bar, so the other controls do not shift at the
        // first or last page.
        txtPrev.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        txtNext.setVisibility(position < pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_prev:
                // Bounds are checked again here, in addition to hiding the arrows at the ends.
                if (position > 0) {
                    position--;
                    showPage();
                }
                break;
            case R.id.txt_next:
                if (position < pages.size() - 1) {
                    position++;
                    showPage();
                }
                break;
        }
    }
}
