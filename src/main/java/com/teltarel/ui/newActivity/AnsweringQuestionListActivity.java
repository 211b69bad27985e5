/*
 * Hosts the question list as five swipeable tabs, plus a search button that forwards the treeId
 * and isTeacher extras. Each tab is an AnsweringQuestionListFragment that receives its tab index
 * and the same extras. titleList supplies both the tab labels and the page count. An EventBus
 * event with code REFRESH_TITLE can replace its contents to relabel the tabs.
 */
package com.teltarel.ui.newActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.AnsweringQuestionListFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.MyPagerSlidingTabStrip;
import com.teltarel.widget.NewWidget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问题列表界面
 */

public class AnsweringQuestionListActivity extends BaseFragmentActivity {
    private MyPagerSlidingTabStrip tabs;
    private ViewPagerSlide viewpager;
    private MyFragmentAdapter myFragmentAdapter;
    private HeaderView headerview;
    private String treeId;
    private boolean isTeacher;
    /**
     * initView fills it with the five default labels before the adapter reads it. getCount and
     * getPageTitle read it live on each call.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Event code whose eventBean.data carries a replacement List<String> of tab titles.
     */
    public static int REFRESH_TITLE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeId = getIntent().getStringExtra("treeId");
        isTeacher = getIntent().getBooleanExtra("isTeacher", true);
        setContentView(R.layout.answering_question_list_activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must run first. It finds tabs, viewpager and headerview and fills titleList,
        // and the steps after it use all of these.
        initView();
        initHead();
        initTabsValue();
        initViewPager();
    }

    private void initHead() {
        headerview.setTitle("在线答疑");
        headerview.setRightIcon(R.drawable.hui_search);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right:
                        Bundle bundle = new Bundle();
                        bundle.putString("treeId", treeId);
                        bundle.putBoolean("isTeacher", isTeacher);
                        openActivity(AnsweringQuestionSearchActivity.class, bundle);
                        break;
                }
            }
        });
    }

    private void initTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的颜色和高度
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        // applyDimension converts to pixels for this screen and the int cast truncates. For
        // example, 1 dp at density 2.75 is 2.75, which becomes 2 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 11, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.answering_question_yellow));

        tabs.setTabBackground(0);

        tabs.setTabPaddingLeftRight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, dm));
    }

    private void initViewPager() {
        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(myFragmentAdapter);
        // A limit of 4 keeps all five pages alive from any tab, since no page is more than four
        // positions away.
        viewpager.setOffscreenPageLimit(4);
        // Opens on index 1, the "所有问题" (all questions) tab by default.
        viewpager.setCurrentItem(1);
        // Bound after the adapter is set so the strip can read the page titles and count.
        tabs.setViewPager(viewpager);
    }



    private void initView() {
        titleList.add("待回答");
        titleList.add("所有问题");
        titleList.add("常见问题");
        titleList.add("我的提问");
        titleList.add("我的回答");
        tabs = (MyPagerSlidingTabStrip) findViewById(R.id.tabs);
        viewpager = (ViewPagerSlide) findViewById(R.id.viewpager);
        headerview = (HeaderView) findViewById(R.id.headerview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean eventBean) {
        if (eventBean.code == REFRESH_TITLE){
            titleList.clear();
            // The cast expects data to be a List<String>. The list is refilled in place, so the
            // adapter sees the new size and titles at once.
            titleList.addAll((List<String>)eventBean.data);
            // Both the pager and the strip are notified so the labels redraw.
            myFragmentAdapter.notifyDataSetChanged();
            tabs.notifyDataSetChanged();
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment it creates in the FragmentManager and calls getItem
     * only for positions not yet created. A title refresh therefore relabels tabs without
     * rebuilding existing pages.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            AnsweringQuestionListFragment homePageFragment = new AnsweringQuestionListFragment();
            Bundle bundle = new Bundle();
            // The fragment learns which tab it fills only through this index, 0 to 4 with the
            // default titles.
            bundle.putInt("position", i);
            bundle.putString("treeId", treeId);
            bundle.putBoolean("isTeacher", isTeacher);
            homePageFragment.setArguments(bundle);
            return homePageFragment;
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
