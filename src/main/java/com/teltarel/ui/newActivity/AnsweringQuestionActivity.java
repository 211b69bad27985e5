/*
 * Shows the online Q&A screen. It sets up the header, then places one
 * AnsweringQuestionListFragment in fl_content, passing position 5 and the treeId and isTeacher
 * values read from the intent. The header's search button opens AnsweringQuestionSearchActivity
 * with the same two values, and its left button closes the screen.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.teltarel.Fragment.NewFragment.AnsweringQuestionListFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;

public class AnsweringQuestionActivity extends BaseFragmentActivity {
    private FrameLayout fl_content;
    private HeaderView headerview;
    private String treeId  ;
    private boolean isTeacher  ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeId = getIntent().getStringExtra("treeId");
        isTeacher = getIntent().getBooleanExtra("isTeacher" , false);
        setContentView(R.layout.answering_question_activity);
        initView();
        initHead();
        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AnsweringQuestionListFragment fragment = new AnsweringQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",5);
        bundle.putString("treeId" , treeId);
        bundle.putBoolean("isTeacher" , isTeacher);
        fragment.setArguments(bundle);
        ft.add(R.id.fl_content, fragment);
        ft.commit();
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

    }

    private void initHead() {
        headerview.setTitle("在线答疑");
        headerview.setRightIcon(R.drawable.hui_search);
        // One listener serves both header buttons and dispatches on the clicked view's id; other
        // ids are ignored.
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right:
                        Bundle bundle=  new Bundle() ;
                        bundle.putString("treeId",treeId);
                        bundle.putBoolean("isTeacher",isTeacher);
                        openActivity(AnsweringQuestionSearchActivity.class , bundle);
                        break;
                    default:
                        break;
                }

            }

        });

    }
}
