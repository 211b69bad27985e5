/*
 * Shows who has and has not voted in a ballot. After binding views and styling the tab strip, it
 * requests GET_TEACHER_VOTE_RESULT with statisticType "stu" for voters. The success callback
 * parses BallotedStudentsBean and fills a progress ring and counts. It then attaches a two-page
 * pager whose fragments receive the same query parameters as arguments, "cy" for the first tab and
 * "wcy" for the second. The loading dialog is dismissed after the first response is applied.
 */
package com.teltarel.ui.newActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.BallotedStudentsFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.BallotedStudentsBean;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.CustomViewPager;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 学生投票数量
 */
public class BallotedStudentsStatisticsActivity extends BaseFragmentActivity implements View.OnClickListener {

  private SelectListDialog dialog;
  private HeaderView headerview;
  private LoadingDialog loadingDialog;
  private String courseInfoId;
  private BallotedStudentsBean ballotedStudentsBean;
  private RoundProgressBar round;
  private TextView txt_num_balloted;
  private TextView txt_all_num_renshu;
  private TextView txt_allnum;
  private TeacherVoteBean.ListBean ballotInfo;
  private String courseRoleId = null;
  private PagerSlidingTabStrip tabs;
  /**
   * The tab titles also fix the page count; index 0 is the voted tab and index 1 the not-voted
   * tab, matching the userType each fragment gets.
   */
  private String[] titles = new String[]{"已投票", "未投票"};
  private BallotedStudentsFragment voteResultFragment;
  private CustomViewPager viewpage;
  private BallotedStudentsFragment voteResultFragment1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_balloted_students_result);
    courseInfoId = getIntent().getStringExtra("courseInfoId");
    ballotInfo = (TeacherVoteBean.ListBean) getIntent().getSerializableExtra("ballotInfo");
    initView();
    initData();
    // Shown after initData starts the request, which is safe because the response arrives later
    // through the callback that dismisses it.
    loadingDialog.show();
  }

  /**
   * 退出页面时
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * 获取数据
   */
  private void initData() {
    initData(true);
  }

  /**
   * cy picks userType "cy" or "wcy"; only the true form is called here, and "cur" always asks for
   * page 1.
   */
  private void initData(boolean cy) {
    Map<String, String> map = new HashMap<String, String>();
    map.put("courseInfoId", courseInfoId);
    map.put("ballotId", ballotInfo.ballotId + "");
    map.put("statisticType", "stu");
    map.put("userType", cy ? "cy" : "wcy");
    map.put("cur", "1");
    HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_RESULT, map, new ICCCallback(this) {
      @Override
      public void iccOnSuccess(String body, Call call, Response response) {
        ballotedStudentsBean = JSON.parseObject(body, BallotedStudentsBean.class);
        init();
        loadingDialog.dismiss();
      }
    });
  }

  /**
   * Builds the same keys the activity's own request sends, apart from "cur", so each tab's
   * fragment can load its own list.
   */
  private Bundle getBallotedStudentsFragmentBundle(boolean cy) {
    Bundle bundle = new Bundle();
    bundle.putString("courseInfoId", courseInfoId);
    bundle.putString("ballotId", ballotInfo.ballotId + "");
    bundle.putString("statisticType", "stu");
    bundle.putString("userType", cy ? "cy" : "wcy");
    return bundle;
  }

  private void init() {
    // 总人数为0时比例按0计算
    int rate = ballotedStudentsBean.totalCount > 0
        ? ballotedStudentsBean.ballotUserInfoCount * 100 / ballotedStudentsBean.totalCount : 0;
    // Integer division truncates: 7 voters of 20 gives 700 / 20 = 35, so the ring shows 35 and the
    // label "35%". 2 of 3 gives 66, not 67.
    round.setProgress(rate);
    txt_allnum.setText(rate + "%");
    txt_num_balloted.setText("" + ballotedStudentsBean.ballotUserInfoCount);
    txt_all_num_renshu.setText("/" + ballotedStudentsBean.totalCount + "人");

    viewpage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        if (position == 0) {
          // Each fragment is created once and cached in a field, so repeated getItem calls for a
          // position return the same instance with its arguments.
          if (voteResultFragment == null) {
            voteResultFragment = new BallotedStudentsFragment();
            voteResultFragment.setArguments(getBallotedStudentsFragmentBundle(true));
          }
          return voteResultFragment;
        } else {
          if (voteResultFragment1 == null) {
            voteResultFragment1 = new BallotedStudentsFragment();
            voteResultFragment1.setArguments(getBallotedStudentsFragmentBundle(false));
          }
          return voteResultFragment1;
        }
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return titles[position];
      }

      @Override
      public int getCount() {
        return titles.length;
      }
    });
    // Bound after setAdapter because the strip reads the titles and count from the pager's
    // adapter.
    tabs.setViewPager(viewpage);
  }

  /**
   * 初始化控件
   */
  private void initView() {
    dialog = new SelectListDialog(this);
    dialog.setcolor(SelectListDialog.BLUE);
    txt_allnum = (TextView) findViewById(R.id.txt_allnum);
    txt_all_num_renshu = (TextView) findViewById(R.id.txt_all_num_renshu);
    viewpage = (CustomViewPager) findViewById(R.id.viewpage);
    tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    loadingDialog = new LoadingDialog(this);
    headerview = (HeaderView) findViewById(R.id.headerview);
    round = (RoundProgressBar) findViewById(R.id.round);
    txt_num_balloted = (TextView) findViewById(R.id.txt_num_balloted);
    initHeaderView();
    initTabsValue();
  }

  /**
   * 标题栏
   */
  public void initHeaderView() {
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

  private void initTabsValue() {
    // Display metrics turn dp and sp into pixels: at a density of 2, the 1dp underline becomes 2px
    // and the 14sp text 28px.
    DisplayMetrics dm = getResources().getDisplayMetrics();

    // 设置Tab是自动填充满屏幕的
    tabs.setShouldExpand(true);
    // 设置Tab的分割线的颜色
    tabs.setDividerColor(Color.TRANSPARENT);

    // 设置Tab底部线的高度,我这里设置为1dp
    tabs.setUnderlineColor(getResources().getColor(R.color.white));
    tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
    // 设置Tab Indicator的高度,我这里设置为2dp
    tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
    // 设置Tab标题文字的大小,这里为14sp
    tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    // 设置Tab Indicator的颜色
    tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.votegreen));

    tabs.setTabBackground(0);
  }

  @Override
  public void onClick(View view) {

  }
}
