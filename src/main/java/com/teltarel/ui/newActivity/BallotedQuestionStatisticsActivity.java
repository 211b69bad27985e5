/*
 * Shows a ballot's results one question at a time. onCreate takes the course id and the ballot
 * from the intent, binds the views and header, then requests GET_TEACHER_VOTE_RESULT with
 * statisticType "que". The success callback parses the body into BallotedQuestionsBean and init()
 * builds one BallotedQuestionFragment per question inside a ViewPager. A counter shows the current
 * page against the total.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.BallotedQuestionFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.BallotedQuestionsBean;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BallotedQuestionStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {
  private HeaderView headerview;
  private LoadingDialog loadingDialog;
  private String courseInfoId;
  private TeacherVoteBean.ListBean ballotInfo;
  private BallotedQuestionsBean ballotedQuestionsBean;
  private BallotedQuestionFragment fragment;
  /**
   * Filled once per question by init(); PageAdapter serves pages from it by index, so its order
   * matches the questions list.
   */
  private List<BallotedQuestionFragment> listFragment = new ArrayList<BallotedQuestionFragment>();
  private TextView totalCountId;
  private TextView curentposId;
  private TextView txtDatika;
  private ViewPager questionPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_balloted_questions);
    courseInfoId = getIntent().getStringExtra("courseInfoId");
    ballotInfo = (TeacherVoteBean.ListBean) getIntent().getSerializableExtra("ballotInfo");
    // initView must come first because initHead uses headerview and initData shows loadingDialog.
    initView();
    initHead();
    initData();
  }

  /**
   * 退出页面时
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissed here so the dialog is not left attached to a window that is being destroyed.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * 获取数据
   */
  private void initData() {

    loadingDialog.show();
    Map<String, String> map = new HashMap<String, String>();
    map.put("courseInfoId", courseInfoId);
    map.put("ballotId", ballotInfo.ballotId + "");
    map.put("statisticType", "que");
    HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_RESULT, map, new ICCCallback1(this) {
      @Override
      public void iccOnRrror(String body, Call call, Response response) {
        super.iccOnRrror(body, call, response);
        loadingDialog.dismiss();
      }

      @Override
      public void iccOnSuccess(String body, Call call, Response response) {
        loadingDialog.dismiss();
        // init() runs only after this parse, because both init and PageAdapter.getCount read
        // ballotedQuestionsBean.questions.
        ballotedQuestionsBean = JSON.parseObject(body, BallotedQuestionsBean.class);

        init();
      }
    });
  }

  private void init() {

    curentposId.setText("1");
    // With three questions the counter starts as "1" and "/3", and selecting page index 2 later
    // shows "3".
    totalCountId.setText("/" + ballotedQuestionsBean.questions.size() + "");
    for (int i = 0; i < ballotedQuestionsBean.questions.size(); i++) {
      // The field is overwritten on every pass, so after the loop it refers only to the last
      // question's fragment.
      fragment = new BallotedQuestionFragment();
      fragment.setData(ballotedQuestionsBean.questions.get(i));
      listFragment.add(fragment);
    }
    questionPager.setOffscreenPageLimit(0);
    questionPager.setAdapter(new PageAdapter(getSupportFragmentManager()));

    questionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        curentposId.setText((position + 1) + "");
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

  }

  /**
   * 标题栏
   */
  private void initHead() {
    headerview.setTitle(ballotInfo.ballotTitle);
    headerview.bindOnclickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
          finish();
        }
      }
    });
  }

  /**
   * 初始化控件
   */
  private void initView() {
    loadingDialog = new LoadingDialog(this);
    headerview = (HeaderView) findViewById(R.id.headerview);
    totalCountId = (TextView) findViewById(R.id.totalCountId);
    curentposId = (TextView) findViewById(R.id.curentposId);
    txtDatika = (TextView) findViewById(R.id.txt_datika);
    txtDatika.setOnClickListener(this);

    questionPager = (ViewPager) findViewById(R.id.question_pager);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On result code 11 the pager jumps to the "position" extra, which defaults to index 0 when
    // absent.
    if (resultCode == 11) {
      questionPager.setCurrentItem(data.getIntExtra("position", 0));
    }
  }

  @Override
  public void onClick(View view) {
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
      // Matches listFragment's size because both come from the same questions list, so getItem
      // never indexes past the built fragments.
      return ballotedQuestionsBean.questions.size();
    }

  }
}
