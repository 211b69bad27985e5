/*
 * Lists a course's self tests for the teacher in three tabs, all, ongoing and ended, each a
 * TeacherSelfTestFragment given the course ids from the intent and a selectType of 0, 1 or 2.
 * MyPageAdapter creates the pages and keeps a field for each, and instantiateItem keeps those
 * fields pointing at the instances actually shown. The search icon opens a SearchDialog and
 * forwards the entered text to the fragment of the current tab, so the field for that tab must be
 * set before a search is routed.
 */
package com.teltarel.ui.newActivity;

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

import com.teltarel.Fragment.NewFragment.NonFragment;
import com.teltarel.Fragment.NewFragment.TeacherSelfTestFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.astuetz.PagerSlidingTabStrip;

public class TeacherSelfTestActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView imgSearch;
    private HeaderView headerview;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpage;
    /**
     * Tab titles; their count sets getCount, and each index matches the selectType given to that
     * page.
     */
    private String[] title={"全部", "进行中", "已结束"};
    private String courseInfoId;
    /**
     * One field per tab, indexed like title; the search callback picks one by the current page.
     */
    private TeacherSelfTestFragment allSeflTestFragment,allSeflTestFragment1,allSeflTestFragment2;
    private String courseRoleId,courseToUserRoleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_self_test_activity);
        courseInfoId=getIntent().getStringExtra("courseInfoId");
        courseRoleId=getIntent().getStringExtra("courseRoleId");
        courseToUserRoleId=getIntent().getStringExtra("courseToUserRoleId");
        initView();
        initHead();
        initTabsValue();
        init();
    }
    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
    }
    private void init() {
        // A limit of 3 covers both neighbours of any of the three pages, so switching tabs does
        // not tear down the other pages.
        viewpage.setOffscreenPageLimit(3);
        viewpage.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewpage);
        // Opens on the 进行中 tab at index 1.
        viewpage.setCurrentItem(1);
    }


    private void initHead() {
        headerview.setTitle("自测");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }
    private void initTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        // Sizes are converted from dp or sp to pixels and truncated to int, e.g. 1dp at density
        // 1.5 gives 1.5 and becomes 1 pixel.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));/** 底部线高度*/
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));/** 指示器高度*/
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));/** 文字大小*/
        tabs.setIndicatorColor(Color.parseColor("#96c9e3"));
        tabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        // Only imgSearch is registered with this listener, so no view id check is needed.
        SearchDialog dialog = new SearchDialog(this);
        dialog.setType(SearchDialog.YELLOW);
        dialog.setHint("搜索自测");
        dialog.show();
        dialog.setOnClik(new SearchDialog.OnClik() {
            @Override
            public void onClik(String content) {
                // Search goes to the fragment behind the visible tab, e.g. page 2 searches the
                // ended list.
                switch (viewpage.getCurrentItem()) {
                    case 0:
                        allSeflTestFragment.search(content);
                        break;
                    case 1:
                        allSeflTestFragment1.search(content);
                        break;
                    case 2:
                        allSeflTestFragment2.search(content);
                        break;
                }
            }
        });
    }
    class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages skip getItem, so the fields are filled from the instance in use.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) allSeflTestFragment = (TeacherSelfTestFragment) fragment;
            if (position == 1) allSeflTestFragment1 = (TeacherSelfTestFragment) fragment;
            if (position == 2) allSeflTestFragment2 = (TeacherSelfTestFragment) fragment;
            return fragment;
        }
        @Override
        public Fragment getItem(int position) {
            // Each case reuses the fragment if its field already holds one, then sets fresh
            // arguments with the three ids and a selectType equal to the position.
            switch (position) {
                case 0:
                    if (allSeflTestFragment == null) {
                        allSeflTestFragment = new TeacherSelfTestFragment();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("courseInfoId",courseInfoId);
                    bundle.putString("courseRoleId",courseRoleId);
                    bundle.putString("courseToUserRoleId",courseToUserRoleId);
                    bundle.putInt("selectType",0);
                    allSeflTestFragment.setArguments(bundle);
                    return allSeflTestFragment;
                case 1:
                    if (allSeflTestFragment1 == null) {
                        allSeflTestFragment1 = new TeacherSelfTestFragment();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("courseInfoId",courseInfoId);
                    bundle1.putString("courseRoleId",courseRoleId);
                    bundle1.putString("courseToUserRoleId",courseToUserRoleId);
                    bundle1.putInt("selectType",1);
                    allSeflTestFragment1.setArguments(bundle1);
                    return allSeflTestFragment1;
                case 2:
                    if (allSeflTestFragment2 == null) {
                        allSeflTestFragment2 = new TeacherSelfTestFragment();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("courseInfoId",courseInfoId);
                    bundle2.putString("courseRoleId",courseRoleId);
                    bundle2.putString("courseToUserRoleId",courseToUserRoleId);
                    bundle2.putInt("selectType",2);
                    allSeflTestFragment2.setArguments(bundle2);
                    return allSeflTestFragment2;
                default:
                    return new NonFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position ranges from 0 to 2 because getCount returns title.length.
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
