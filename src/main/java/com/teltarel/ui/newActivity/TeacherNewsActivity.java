/*
 * Shows the course notice screen: the header's back button closes it, and a NoticeFragment is
 * placed in frameLayout with the treeId extra passed on as its "treeId" argument.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.teltarel.Fragment.NewFragment.NoticeFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;

/**
 * 老师--通知
 */
public class TeacherNewsActivity extends BaseFragmentActivity {
    private HeaderView headerview;
    private FrameLayout frameLayout;
    /**
     * Read once from the intent in onCreate and copied into every fragment set through
     * setFragment.
     */
    private String treeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_news_activity);
        treeId=getIntent().getStringExtra("treeId");
        initView();
        initHead();
        setFragment(new NoticeFragment());
    }

    private void initHead() {
        headerview.setTitle("课程公告");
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
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    }

    /**
     * Each call replaces whatever fragment sits in frameLayout and overwrites the given fragment's
     * arguments with a bundle holding only treeId, so the intent must be read before calling it.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("treeId",treeId);
        fragment.setArguments(bundle);
        transaction.replace(R.id.frameLayout, fragment);
        transaction.commit();
    }
}
