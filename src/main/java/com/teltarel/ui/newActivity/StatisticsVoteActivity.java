/*
 * Hosts two vote statistics tabs, one for vote statistics and one for per-student statistics, both
 * given the id from the "courseInfoId" intent extra. The header's second right button acts on the
 * current tab. On tab 0 it opens a RiliDialog and forwards the chosen string to
 * StatisticsVoteFragment.search; on the other tab it opens a SearchDialog and forwards the typed
 * name to VoteStudentStatisticsFragment.search. The page-change listener, set up in initView,
 * updates type and the button icon. init then attaches the adapter, whose instantiateItem keeps
 * both fragment fields pointing at the instances the pager shows.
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

import com.teltarel.Fragment.NewFragment.StatisticsVoteFragment;
import com.teltarel.Fragment.NewFragment.VoteStudentStatisticsFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.RiliDialog;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.astuetz.PagerSlidingTabStrip;

public class StatisticsVoteActivity extends BaseFragmentActivity {
    private HeaderView headerview;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpage;
    private String[] title = {"投票统计","学生统计"};
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Holds the selected page index; initHead starts the icon at icon_rili to match the initial
     * value 0.
     */
    private int type = 0;
    private RiliDialog riliDialog;
    private String id;
    private VoteStudentStatisticsFragment voteStudentStatisticsFragment;
    private StatisticsVoteFragment statisticsVoteFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the sign statistics layout, so the headerview, tabs and viewpage ids are the
        // same.
        setContentView(R.layout.statistics_sign_activity);
        // Sent to both fragments under the key "id".
        id = getIntent().getStringExtra("courseInfoId");
        initView();
        initHead();
        initTabsValue();
        init();
    }

    private void init() {
        // Each fragment, whether created here or restored, is kept in a field, so the header search
        // button can reach it later.
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 is the vote statistics fragment; any other position gets the per-student
                // fragment.
                if (position == 0){
                    if (statisticsVoteFragment == null)
                        statisticsVoteFragment = new StatisticsVoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id",id);
                    statisticsVoteFragment.setArguments(bundle);
                    return statisticsVoteFragment;
                }
                if (voteStudentStatisticsFragment == null)
                    voteStudentStatisticsFragment = new VoteStudentStatisticsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                voteStudentStatisticsFragment.setArguments(bundle);
                return voteStudentStatisticsFragment;
            }

            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // May return a fragment the fragment manager already holds, without calling
                // getItem, so the field is set from the returned item.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    statisticsVoteFragment = (StatisticsVoteFragment) item;
                } else {
                    voteStudentStatisticsFragment = (VoteStudentStatisticsFragment) item;
                }
                return item;
            }
        };
        viewpage.setAdapter(pagerAdapter);
        tabs.setViewPager(viewpage);
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        // Registered before the adapter is attached; the strip keeps this listener and forwards
        // page events once setViewPager runs in init.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                type = position;
                if (type == 0){
                    headerview.setRightSecondIcon(R.drawable.icon_rili);
                }else {
                    // Any tab other than 0 shows hui_search, matching the SearchDialog branch in
                    // initHead.
                    headerview.setRightSecondIcon(R.drawable.hui_search);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initHead() {
        headerview.setTitle("投票统计");
        headerview.setRightSecondIcon(R.drawable.icon_rili);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right_second:
                        // Chooses the dialog from type, which onPageSelected keeps equal to the
                        // current tab index.
                        if (type == 0){
                            riliDialog = new RiliDialog(StatisticsVoteActivity.this);
                            riliDialog.setOnClik(new RiliDialog.OnClik() {
                                @Override
                                public void onClik(String type) {
                                    // The callback's String parameter named type hides the int
                                    // field and is passed through unchanged.
                                    statisticsVoteFragment.search(type);
                                }
                            });
                            riliDialog.show();
                        }else {
                            // A new SearchDialog is built on each click, styled with
                            // SearchDialog.HUI.
                            SearchDialog dialog = new SearchDialog(StatisticsVoteActivity.this);
                            dialog.setType(SearchDialog.HUI);
                            dialog.setHint("搜索");
                            dialog.setOnClik(new SearchDialog.OnClik() {
                                @Override
                                public void onClik(String name) {
                                    voteStudentStatisticsFragment.search(name);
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
     * Same dp and sp to pixel sizing as the sign screen, e.g. at density 3 the 2 dp indicator
     * becomes 6 px.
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
        // The indicator uses votegreen, while the sign screens use red.
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.votegreen));
        tabs.setTabBackground(0);
    }
}
