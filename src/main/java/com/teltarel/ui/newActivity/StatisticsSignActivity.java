/*
 * Hosts two statistics tabs, one for sign statistics and one for student statistics, both given
 * the id from the "data" intent extra. The header's second right button acts on the current tab.
 * On tab 0 it opens a RiliDialog and passes the chosen string to StatisticsSignFragment.search; on
 * the other tab it opens a SearchDialog and passes the typed name to
 * StudentStatisticsFragment.search. A page-change listener keeps type and the button icon in step
 * with the selected tab. The adapter records each instantiated fragment in a field so those search
 * calls reach the instance the pager is showing.
 */
package com.teltarel.ui.newActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.Fragment.NewFragment.StatisticsSignFragment;
import com.teltarel.Fragment.NewFragment.StudentStatisticsFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.RiliDialog;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.astuetz.PagerSlidingTabStrip;

public class StatisticsSignActivity extends BaseFragmentActivity {
    private StatisticsSignFragment statisticsSignFragment;
    private StudentStatisticsFragment studentStatisticsFragment;
    private HeaderView headerview;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpage;
    private String[] title = {"签到统计","学生统计"};
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Mirrors the selected page index; it starts at 0, which matches the icon initHead sets first.
     */
    private int type = 0;
    private RiliDialog riliDialog;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_sign_activity);
        // Passed to both fragments under the key "id".
        id = getIntent().getStringExtra("data");
        // initView must run before initHead, initTabsValue and init, which all use the views it
        // finds.
        initView();
        initHead();
        initTabsValue();
        init();
    }

    private void init() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0){
                    if (statisticsSignFragment == null)
                        statisticsSignFragment = new StatisticsSignFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id",id);
                    statisticsSignFragment.setArguments(bundle);
                    return statisticsSignFragment;
                }
                if (studentStatisticsFragment == null)
                    studentStatisticsFragment = new StudentStatisticsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                studentStatisticsFragment.setArguments(bundle);
                return studentStatisticsFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass may return a fragment already held by the fragment manager, for
                // example after the activity is recreated, instead of calling getItem; storing the
                // result keeps the fields pointing at the fragments actually shown.
                Object item = super.instantiateItem(container, position);
                if (position == 0){
                    statisticsSignFragment = (StatisticsSignFragment) item;
                }else {
                    studentStatisticsFragment = (StudentStatisticsFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }
        };
        viewpage.setAdapter(pagerAdapter);
        tabs.setViewPager(viewpage);
        // The tab strip takes the pager's page-change callback in setViewPager and forwards events
        // to this listener, so the listener is registered on the strip.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 shows icon_rili; any other tab shows hui_search, which matches the dialog
                // the header button opens for that tab.
                type = position;
                if (type == 0){
                    headerview.setRightSecondIcon(R.drawable.icon_rili);
                }else {
                    headerview.setRightSecondIcon(R.drawable.hui_search);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
    }

    private void initHead() {
        headerview.setTitle("签到统计");
        headerview.setRightSecondIcon(R.drawable.icon_rili);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right_second:
                        // Chooses the dialog from the current tab index kept in type.
                        if (type == 0){
                            riliDialog = new RiliDialog(StatisticsSignActivity.this);
                            riliDialog.setOnClik(new RiliDialog.OnClik() {
                                @Override
                                public void onClik(String type) {
                                    // The callback's String parameter named type hides the int
                                    // field and is forwarded unchanged.
                                    statisticsSignFragment.search(type);
                                }
                            });
                            riliDialog.show();
                        }else {
                            // A new SearchDialog is built on each click, styled with
                            // SearchDialog.HUI.
                            SearchDialog dialog = new SearchDialog(StatisticsSignActivity.this);
                            dialog.setType(SearchDialog.HUI);
                            dialog.setHint("搜索");
                            dialog.setOnClik(new SearchDialog.OnClik() {
                                @Override
                                public void onClik(String name) {
                                    studentStatisticsFragment.search(name);
                                }
                            });
                            dialog.show();
                        }
                        break;
                }
            }
        });
    }
    /**
     * Tab styling: the tabs stretch to fill the width, dividers are transparent, the underline is
     * white and the indicator is red.
     */
    private void initTabsValue() {

        // 获取屏幕的分辨率
        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        tabs.setTabBackground(0);
    }
}
