/*
 * Builds the root view in code: a vertical LinearLayout with a HeaderView on top and the subclass
 * layout below it. The header's left button is wired to finish(). Subclasses supply the layout id
 * and the ITActivity steps. headerView exists before initView() runs, so setTitle can be called
 * there.
 */
package com.teltarel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.it.ITActivity;
import com.teltarel.widget.NewWidget.HeaderView;

/**
 * Screen with a header bar (back button and title) above the layout from setContentView(). The
 * steps run as in BaseActivity: initView() and requestData() from onCreate, releseSource() from
 * onDestroy.
 */
public abstract class HeadBaseActiity extends BaseFragmentActivity implements ITActivity {

    protected HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new HeaderView(this, null);
        root.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is false, so the content is attached only by the addView below, with the
        // params given there.
        View content = getLayoutInflater().inflate(setContentView(), root, false);
        // Height 0 with weight 1 lets the content take all the height the header leaves.
        root.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Only a click whose view id is HeaderView.LEFT closes the screen. Any other header click
        // is ignored here.
        headerView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                if (v.getId() == HeaderView.LEFT) {
                    finish();
                }
            }
        });
        // These run after setContentView(root), so initView can find both header and content views
        // by id.
        initView();
        requestData();
    }

    @Override
    protected void onDestroy() {
        releseSource();
        super.onDestroy();
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // headerView is created in onCreate, so calling this before onCreate has run fails.
        headerView.setTitle(title);
    }

    /**
     * 请求成功后的数据处理
     */
    public abstract void requestSucess(String JsonData);
}
