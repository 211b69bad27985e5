/*
 * Shows a course's votes to a student as three swipeable tabs, each a StudentAllVoteFragment told
 * its tab by a "type" argument of "0", "1" or "2", along with the course ids read from the
 * launching intent. onCreate must look up the views before the header, the tab styling and the
 * pager setup use them. The three fragment fields are the shared link between the parts. The pager
 * adapter fills them, the search dialog sends its text to the one on the visible tab, and a
 * broadcast receiver reloads two of them. That receiver is registered in init and removed in
 * onDestroy.
 */
package com.teltarel.ui.newActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltarel.Fragment.NewFragment.StudentAllVoteFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.astuetz.PagerSlidingTabStrip;

/**
 * @ClassName StudentVoteActivity
 * @Description 学生投票主页
 */
public class StudentVoteActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView headerview;
    private PagerSlidingTabStrip tabs;
    private ImageView imgSearch;
    private ViewPager viewpage;
    /**
     * Tab titles. getCount returns this array's length, so its three entries fix the page count
     * and the positions 0 to 2 that the switches in this class handle.
     */
    private String[] title = {"全部", "进行中", "已结束"};
    /**
     * Kept as fields so the search dialog and the broadcast receiver can reach each page's
     * fragment. Each is created on first use in getItem(), or taken from the restored fragment
     * in instantiateItem().
     */
    private StudentAllVoteFragment allFragment, votetingFragment, votedFragment;
    /**
     * Ids taken from the launching intent in onCreate and copied into every fragment's arguments.
     * A missing extra stays null and is passed on as null.
     */
    private String courseInfoId;
    private String courseRoleId;
    private String courseToUserRoleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_vote_activity);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");
        // initView must run first, because initTabsValue, initHead and init all use the views it
        // looks up.
        initView();
        initTabsValue();
        initHead();
        init();
    }

    private void initHead() {
        headerview.setTitle("投票问卷");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    private void init() {
        // The receiver matches the plain action string "action". It is registered here and
        // unregistered in onDestroy, so it lives exactly as long as this activity.
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("action");
        StudentVoteActivity.this.registerReceiver(mBroadcastReceiver, mIntentFilter);
        // With three pages, a limit of 2 keeps the other two pages within reach from any position,
        // including page 0. Swiping therefore never tears down a tab's fragment.
        viewpage.setOffscreenPageLimit(2);
        viewpage.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewpage);
        // Opens on position 1, the in-progress tab, rather than on the first tab.
        viewpage.setCurrentItem(1);
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on each tap. imgSearch is the only view given this listener.
        SearchDialog dialog = new SearchDialog(this);
        dialog.setType(SearchDialog.BLUE);
        dialog.show();
        dialog.setOnClik(new SearchDialog.OnClik() {
            @Override
            public void onClik(String text) {
                // The target fragment is picked from the page shown when the text arrives. Any
                // position outside 0 to 2 falls through without a search.
                switch (viewpage.getCurrentItem()) {
                    case 0:
                        allFragment.search(text);
                        break;
                    case 1:
                        votetingFragment.search(text);
                        break;
                    case 2:
                        votedFragment.search(text);
                        break;
                }
            }
        });
    }

    /**
     * Builds the three tab fragments and keeps the activity's fragment fields pointing at the
     * instances the pager actually shows.
     */
    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * position yet. Each case reuses or creates the field's fragment and gives it a fresh
         * Bundle. The Bundle holds the three course ids plus a type equal to the position as a
         * string, so the three pages differ only by that type.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (allFragment == null) {
                        allFragment = new StudentAllVoteFragment();
                    }
                    Bundle allBundle = new Bundle();
                    allBundle.putString("courseInfoId", courseInfoId);
                    allBundle.putString("courseRoleId", courseRoleId);
                    allBundle.putString("courseToUserRoleId", courseToUserRoleId);
                    allBundle.putString("type", "0");
                    allFragment.setArguments(allBundle);
                    return allFragment;
                case 1:
                    if (votetingFragment == null) {
                        votetingFragment = new StudentAllVoteFragment();
                    }
                    Bundle votingBundle = new Bundle();
                    votingBundle.putString("courseInfoId", courseInfoId);
                    votingBundle.putString("courseRoleId", courseRoleId);
                    votingBundle.putString("courseToUserRoleId", courseToUserRoleId);
                    votingBundle.putString("type", "1");
                    votetingFragment.setArguments(votingBundle);
                    return votetingFragment;
                case 2:
                    if (votedFragment == null) {
                        votedFragment = new StudentAllVoteFragment();
                    }
                    Bundle votedBundle = new Bundle();
                    votedBundle.putString("courseInfoId", courseInfoId);
                    votedBundle.putString("courseRoleId", courseRoleId);
                    votedBundle.putString("courseToUserRoleId", courseToUserRoleId);
                    votedBundle.putString("type", "2");
                    votedFragment.setArguments(votedBundle);
                    return votedFragment;
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a configuration change or a restore, the superclass returns the fragment the
            // FragmentManager already holds without calling getItem. The fields are reassigned
            // here for that reason. Without it they would stay null or point at detached
            // instances, and search or the receiver would miss the pages on screen.
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    allFragment = (StudentAllVoteFragment) fragment;
                    break;
                case 1:
                    votetingFragment = (StudentAllVoteFragment) fragment;
                    break;
                case 2:
                    votedFragment = (StudentAllVoteFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager passes positions from 0 to getCount() - 1, so the index stays inside the
            // array.
            return title[position];
        }
    }

    private void initTabsValue() {
        // dm supplies the density values used to turn the dp and sp sizes below into pixels. For
        // example, 14 sp at a scaled density of 3.0 becomes 42 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的颜色和高度
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        // The int cast drops the fraction, so 1 dp on a 2.75 density screen gives 2.75 px, set as
        // 2.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#96c9e3"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }


    /**
     * Set in init. The null check in onDestroy covers an onCreate that never reached init.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the all and in-progress tabs reload on the broadcast; votedFragment is left as
            // it is.
            allFragment.initData();
            votetingFragment.initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
