/*
 * Shows a teacher's view of self-test results, one TeacherTestFragment per question. initData
 * requests the statistics with selfExamId and courseRoleId, parses them into bean and calls init
 * to fill the labels and the pager. Only the first paper section, testPaperStructList.get(0), is
 * used for counts, pages and the answer sheet. The answer-sheet label opens
 * DoTestDetailDatikaActivity with that question list, and a result code of 11 moves the pager to
 * the returned position.
 */
package com.teltarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.TeacherTestFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.DoTestDetailsBean;
import com.teltarel.ui.newActivity.DoTestDetailDatikaActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @类说明  教师自测查看答题详情
 */

public class DoTestDetailActivity1 extends BaseFragmentActivity implements View.OnClickListener {

    private GridView gridview;
    private HeaderView headerview;
    private ViewPager questionPager;
    private TextView tvTimer, totalCountId ,curentposId,txtDatika;
    private String title = "";
    private LoadingDialog loadingDialog;
    private int curIndex = 1;

    private DoTestDetailsBean bean;

    private List<TeacherTestFragment> listFragment = new ArrayList<>();
    private TeacherTestFragment fragment;
    private String selfExamId;

    private String courseRoleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dotest2);
         title = getIntent().getStringExtra("title");
         selfExamId = getIntent().getStringExtra("selfExamId");
         courseRoleId = getIntent().getStringExtra("courseRoleId");

        initView();
        initHead();
        initData();
    }

    private void initData() {

        // The dialog is dismissed in both the success and the error callback.
        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        params.put("selfExamId",selfExamId);
        params.put("courseRoleId",courseRoleId);

        HttpHelp._get(this, ClientHelper.GET_TEACHER_ZICE_RESULT_TONGJI, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String data, Call call, Response response) {
                loadingDialog.dismiss();
                // bean is set before init runs, and onClick checks it so the answer sheet only
                // opens once data exists.
                bean = JSON.parseObject(data, DoTestDetailsBean.class);
                init();
            }

            @Override
            public void iccOnRrror(String errorMsg, Call call, Response response) {
                super.iccOnRrror(errorMsg, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        curentposId.setText("1");
        // The total label uses the first section's question count, so 12 questions give "/12".
        totalCountId.setText("/" + bean.testPaperStructList.get(0).testQuestionsList.size());
        // answerTime is a string; null or empty shows the no-limit text, otherwise it is shown
        // with a minutes suffix.
        if(TextUtils.isEmpty(bean.answerTime))
            tvTimer.setText("无限制");
        else
            tvTimer.setText(bean.answerTime + "分钟");

        // Builds one fragment per question of the first section, in order, matching the page count
        // in getCount.
        for (int i = 0; i < bean.testPaperStructList.get(0).testQuestionsList.size(); i++) {
            fragment = new TeacherTestFragment();
            fragment.setData(bean.testPaperStructList.get(0).testQuestionsList.get(i));
            listFragment.add(fragment);
        }

        // ViewPager raises offscreen limits below 1 to 1, so neighbouring pages are still kept.
        questionPager.setOffscreenPageLimit(0);
        questionPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
        questionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Labels are 1-based while pager positions are 0-based.
                curentposId.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initHead(){
        headerview.setTitle(title);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left){
                  finish();
                }
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        totalCountId = (TextView) findViewById(R.id.totalCountId);
        curentposId = (TextView) findViewById(R.id.curentposId);
        txtDatika = (TextView) findViewById(R.id.txt_datika);
        txtDatika.setOnClickListener(this);
        questionPager = (ViewPager) findViewById(R.id.question_pager);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    /**
     * Only txtDatika has this listener, so every click after the data loads opens the answer
     * sheet for the first section.
     */
    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(this, DoTestDetailDatikaActivity.class);
        intent.putExtra("title",title);
        // The list is passed as a Serializable extra; the cast throws if the runtime list type is
        // not Serializable.
        intent.putExtra("data", (Serializable) bean.testPaperStructList.get(0).testQuestionsList);
        startActivityForResult(intent,10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; request code 10 is not compared.
        if(resultCode == 11){
            // A missing extra falls back to page 0; the value is a 0-based pager index.
            int position =data.getIntExtra("position",0);
            questionPager.setCurrentItem(position);
        }
    }

    private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            // Reads the count from bean directly; it equals listFragment's size because init
            // builds one fragment per question.
            return bean.testPaperStructList.get(0).testQuestionsList.size();

        }
    }
}
