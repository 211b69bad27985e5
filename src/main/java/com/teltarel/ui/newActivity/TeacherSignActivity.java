/*
 * Hosts two TeacherSignFragment pages for the id passed in the "data" extra: one with passedFlg
 * "false" and one with "true". The activity keeps a reference to each attached fragment and routes
 * every bottom-bar button and the back key to the one on the visible page. The header opens a
 * statistics screen or the add-sign screen. The add-sign screen is started for request code 10,
 * and a matching result code 10 makes both fragments reload.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.TeacherSignFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.widget.NewWidget.CustomViewPager;
import com.teltarel.widget.NewWidget.HeaderView;
import com.astuetz.PagerSlidingTabStrip;

import java.util.List;

public class TeacherSignActivity extends BaseFragmentActivity implements View.OnClickListener {
    public HeaderView headerview;
    /**
     * Index 0 is the page with passedFlg "false" and index 1 the one with "true", the same order
     * getItem() uses.
     */
    private String[] title = new String[]{"待签到", "已过期"};
    public PagerSlidingTabStrip tabs;
    public CustomViewPager viewPager;
    /**
     * Held so button and key handlers can reach the fragment on page 0. Stays null until the
     * adapter instantiates that page.
     */
    private TeacherSignFragment teacherSignFragment;
    /**
     * Same role for page 1, the fragment created with passedFlg "true".
     */
    private TeacherSignFragment teacherSignFragmented;
    public View viewDetele;
    public TextView txtXinjian;
    public TextView txtDeteleNum;
    private ImageView txtDeteleBack;
    private TextView txtDeteleAll;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_sign_activity);
        // The "data" extra is forwarded unchanged to both fragments and to the statistics and
        // add-sign screens.
        id = getIntent().getStringExtra("data");
        initView();
        initTabsValue();
        initHead();
        init();
    }

    private void init() {
        // FragmentPagerAdapter keeps its fragments in the fragment manager. getItem() is called
        // only when no fragment exists yet for a position, and the null checks reuse a held
        // instance.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    if (teacherSignFragment == null) {
                        teacherSignFragment = new TeacherSignFragment();
                    }
                    Bundle b = new Bundle();
                    b.putString("id", id);
                    // passedFlg is passed as the string "false" or "true", not as a boolean.
                    b.putString("passedFlg", "false");
                    teacherSignFragment.setArguments(b);
                    return teacherSignFragment;
                }
                if (teacherSignFragmented == null) {
                    teacherSignFragmented = new TeacherSignFragment();
                }
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("passedFlg", "true");
                teacherSignFragmented.setArguments(b);
                return teacherSignFragmented;
            }

            @Override
            public int getCount() {
                return title.length;
            }

            // super returns the fragment the manager already holds when one exists, for example
            // after recreation. Storing it here keeps the fields pointing at the attached instance
            // instead of one getItem() might have made.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment f = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    teacherSignFragment = (TeacherSignFragment) f;
                } else {
                    teacherSignFragmented = (TeacherSignFragment) f;
                }
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title[position];
            }
        });
        // Binding after setAdapter() lets the tab strip read the two titles from getPageTitle().
        tabs.setViewPager(viewPager);
    }


    private void initTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        tabs.setTabBackground(0);
    }

    private void initHead() {
        headerview.setTitle("签到");
        headerview.setRightIcon(R.drawable.sign_tongji);
        headerview.setRightSecondIcon(R.drawable.new_sign);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right: {
                        Intent intent = new Intent(TeacherSignActivity.this, StatisticsSignActivity.class);
                        intent.putExtra("data", id);
                        startActivity(intent);
                        break;
                    }
                    case R.id.btn_right_second: {
                        Intent intent = new Intent(TeacherSignActivity.this, AddSignActivity.class);

                        intent.putExtra("data", id);
                        // Request code 10 is the one onActivityResult() checks, and it also needs
                        // result code 10 to reload.
                        startActivityForResult(intent, 10);
                        break;

                    }
                }

            }
        });
    }


    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        txtXinjian = (TextView) findViewById(R.id.txt_xinjian);
        txtXinjian.setOnClickListener(this);
        txtDeteleNum = (TextView) findViewById(R.id.txt_detele_num);
        txtDeteleBack = (ImageView) findViewById(R.id.txt_detele_back);
        txtDeteleBack.setOnClickListener(this);
        txtDeteleAll = (TextView) findViewById(R.id.txt_detele_all);
        txtDeteleAll.setOnClickListener(this);
        viewDetele = (View) findViewById(R.id.view_detele);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_xinjian:
                // The same button has two roles. While the visible page's fragment is in delete
                // mode (isDetele), it calls setDetele() on that fragment; otherwise it opens the
                // add-sign screen for a result.
                if (viewPager.getCurrentItem() == 0) {
                    if (teacherSignFragment.isDetele) {
                        teacherSignFragment.setDetele();
                    } else {
                        Intent intent = new Intent(TeacherSignActivity.this, AddSignActivity.class);
                        intent.putExtra("data", id);
                        startActivityForResult(intent, 10);
                    }
                } else {
                    if (teacherSignFragmented.isDetele) {
                        teacherSignFragmented.setDetele();
                    } else {
                        Intent intent = new Intent(TeacherSignActivity.this, AddSignActivity.class);
                        intent.putExtra("data", id);
                        startActivityForResult(intent, 10);
                    }
                }
                break;
            case R.id.txt_detele_back:
                // Each bottom-bar action goes to the fragment of the page currently shown: 0 is
                // the first page, any other index the second.
                if (viewPager.getCurrentItem() == 0) {
                    teacherSignFragment.onKeyDown();
                } else {
                    teacherSignFragmented.onKeyDown();
                }
                break;
            case R.id.txt_detele_all:
                if (viewPager.getCurrentItem() == 0) {
                    teacherSignFragment.tongji();
                } else {
                    teacherSignFragmented.tongji();
                }
                break;
        }

    }


    /**
     * Joins the entries with ";" and drops the last separator, so ["a","b"] gives "a;b" and ["a"]
     * gives "a". An empty list returns "" before substring() could be called with -1.
     */
    public String getRoleIdList(List<String> adapterList) {
        StringBuffer str = new StringBuffer();
        if (adapterList.size() == 0) return "";
        for (String s : adapterList) {
            str.append(s + ";");
        }
        return str.substring(0, str.length() - 1);
    }


    /**
     * Keys other than back go straight to super. For back, the visible page's fragment decides
     * first. If it returns false, super is skipped, so back does not finish the activity. For any
     * other page index, flg stays true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        boolean flg = true;
        switch (viewPager.getCurrentItem()) {
            case 0:
                flg = teacherSignFragment.onKeyDown();
                break;
            case 1:
                flg = teacherSignFragmented.onKeyDown();
                break;
        }
        if (flg) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 10; any other result, such as a
        // cancel, leaves both lists unchanged.
        if (requestCode == 10 && resultCode == 10) {
            // Both fields are set only when the adapter instantiates a page. After a recreation the
            // result can arrive before that; the restored fragments then load in onCreateView.
            if (teacherSignFragment != null) teacherSignFragment.initData();
            if (teacherSignFragmented != null) teacherSignFragmented.initData();
        }
    }
}
