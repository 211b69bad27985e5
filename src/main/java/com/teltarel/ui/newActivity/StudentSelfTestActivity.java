/*
 * Hosts three tabbed pages of StudentSelfTestFragment in a ViewPager, one for each filter in title
 * (all, in progress, ended), and opens on the middle one. The course ids from the launching intent
 * are copied into each page's arguments, along with a selectType equal to that page's tab index.
 * The adapter stores every fragment it hands out in the three fields. onResume uses those fields
 * to reload every page, and the search dialog uses them to search the page that is showing.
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
import com.teltarel.Fragment.NewFragment.StudentSelfTestFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.astuetz.PagerSlidingTabStrip;

public class StudentSelfTestActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ViewPager viewpage;
    private HeaderView headerview;
    private PagerSlidingTabStrip tabs;
    private ImageView imgSearch;
    /**
     * Tab titles in pager order. getCount returns the array length, and each index is also the
     * selectType passed to that page, so a fourth title would make getItem fall through to its
     * NonFragment branch.
     */
    private String[] title = { "全部", "进行中", "已结束",};

    /**
     * Read once from the launching intent in onCreate and forwarded unchanged into every page's
     * argument bundle.
     */
    private String courseInfoId;
    private String courseRoleId;
    private String courseToUserRoleId;

    /**
     * Kept in fields so onResume and the search callback can reach each page. Each is null until
     * the pager first instantiates that position.
     */
    private StudentSelfTestFragment allSeflTestFragment;
    private StudentSelfTestFragment allSeflTestFragment1;
    private StudentSelfTestFragment allSeflTestFragment2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_self_test_activity);

        courseInfoId = getIntent().getStringExtra("courseInfoId");
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");

        // initView runs first because the header, tab strip and pager setup all dereference the
        // view fields it fills.
        initView();
        initHead();
        initTabsValue();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages exist only after the pager has created them, so each field is checked; once
        // created, each later resume, such as coming back from another screen, asks that page to
        // reload its data.
        if(allSeflTestFragment != null){
            allSeflTestFragment.initData();
        }
        if(allSeflTestFragment1 != null){
            allSeflTestFragment1.initData();
        }
        if(allSeflTestFragment2 != null){
            allSeflTestFragment2.initData();
        }
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        imgSearch.setOnClickListener(this);
    }

    private void init() {
        // With three pages, a limit of 3 reaches every other page from any position, so the pager
        // never tears down a created page for being off-screen.
        viewpage.setOffscreenPageLimit(3);
        viewpage.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // setViewPager needs the adapter already set, since the strip builds its tabs from the
        // adapter's page titles.
        tabs.setViewPager(viewpage);
        // Index 1 opens on the in-progress tab instead of the first one.
        viewpage.setCurrentItem(1);
    }


    private void initHead() {
        headerview.setTitle("我的自测");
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
     * Sizes are given in dp or sp, converted to pixels with the screen metrics and then truncated
     * by the int cast; for example, 2dp at a density of 3.0 gives a 6-pixel indicator, and 14sp at
     * a scaled density of 2.0 gives 28-pixel text.
     */
    private void initTabsValue() {
        // 获取屏幕的dm
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的颜色
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        // 设置Tab 底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(getResources().getColor(R.color.textBlackColor));
        // 设置Indicator颜色
        tabs.setIndicatorColor(Color.parseColor("#96c9e3"));
        // 设置背景颜色
        tabs.setTabBackground(0);
    }

    /**
     * Only the search icon is registered with this listener in initView, so every click opens a
     * new search dialog without checking the view id.
     */
    @Override
    public void onClick(View v) {
        SearchDialog dialog = new SearchDialog(this);
        dialog.setType(SearchDialog.YELLOW);
        dialog.setHint("搜索自测");
        dialog.show();
        dialog.setOnClik(new SearchDialog.OnClik() {
            @Override
            public void onClik(String text) {
                // The submitted text goes only to the page on screen at that moment; the other
                // pages are not told about the search.
                switch (viewpage.getCurrentItem()){
                    case 0:
                        allSeflTestFragment.search(text);
                        break;
                    case 1:
                        allSeflTestFragment1.search(text);
                        break;
                    case 2:
                        allSeflTestFragment2.search(text);
                        break;
                }
            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
     * position and otherwise reuses the one it has, which is why instantiateItem keeps the cached
     * fields current.
     */
    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    // Reuses the cached fragment if there is one, otherwise creates it; either way
                    // a fresh bundle replaces its arguments.
                    if(allSeflTestFragment == null){
                        allSeflTestFragment = new StudentSelfTestFragment();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("courseInfoId", courseInfoId);
                    bundle.putString("courseRoleId", courseRoleId);
                    bundle.putString("courseToUserRoleId", courseToUserRoleId);
                    // selectType matches the tab index: 0 for all, 1 for in progress, 2 for ended.
                    bundle.putInt("selectType", 0);

                    allSeflTestFragment.setArguments(bundle);

                    return allSeflTestFragment;
                case 1:
                    if(allSeflTestFragment1 == null){
                        allSeflTestFragment1 = new StudentSelfTestFragment();
                    }

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("courseInfoId", courseInfoId);
                    bundle1.putString("courseRoleId", courseRoleId);
                    bundle1.putString("courseToUserRoleId", courseToUserRoleId);
                    bundle1.putInt("selectType", 1);

                    allSeflTestFragment1.setArguments(bundle1);

                    return allSeflTestFragment1;

                case 2:
                    if(allSeflTestFragment2 == null){
                        allSeflTestFragment2 = new StudentSelfTestFragment();
                    }

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("courseInfoId", courseInfoId);
                    bundle2.putString("courseRoleId", courseRoleId);
                    bundle2.putString("courseToUserRoleId", courseToUserRoleId);
                    bundle2.putInt("selectType", 2);

                    allSeflTestFragment2.setArguments(bundle2);

                    return allSeflTestFragment2;

                default:
                    return new NonFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the manager restores the page fragments itself and
            // skips getItem, so the returned item is stored here to keep the fields pointing at
            // the fragments actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof StudentSelfTestFragment) {
                switch (position) {
                    case 0:
                        allSeflTestFragment = (StudentSelfTestFragment) item;
                        break;
                    case 1:
                        allSeflTestFragment1 = (StudentSelfTestFragment) item;
                        break;
                    case 2:
                        allSeflTestFragment2 = (StudentSelfTestFragment) item;
                        break;
                }
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
