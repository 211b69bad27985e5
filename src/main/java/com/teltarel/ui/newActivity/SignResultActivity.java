/*
 * Shows the sign-in result for one sign session: the signed and total counts, the time range, a
 * progress ring, and two tabs listing students who signed and who did not. onCreate reads
 * courseInfoId and signsId from the intent, and initData sends them with roleInfoId to
 * ClientHelper.GET_STUENT_SIGN. The first element of the JSON array in the reply becomes the
 * SignResultBean, and init draws the screen from it. Picking a role in the SelectListDialog stores
 * its roleInfoId and calls initData again, so every later request is filtered by the chosen role.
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
import android.widget.TextView;

import com.teltarel.Fragment.NewFragment.SignFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.SignResultBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.astuetz.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SignResultActivity extends BaseFragmentActivity {
    private RoundProgressBar round;
    private HeaderView headerview;
    private TextView txt_show_juese;
    private TextView txt_num;
    private TextView txt_allnum;
    private TextView txt_time;
    private SignResultBean bean;
    private ViewPager viewpage;
    private PagerSlidingTabStrip tabs;
    private String[] title = {"已签到","未签到"};
    private FragmentStatePagerAdapter pagerAdapter;
    private String courseInfoId = null;
    private String signsId = null;
    /**
     * Starts as null, so the first request puts null under roleInfoId; after that it holds the
     * role flagged selected in the reply, or the one the user picked.
     */
    private String roleInfoId = null;
     private TextView txt_juese;
    SelectListDialog dialog;
    /**
     * Cached so the adapter hands back the same instance each time and only replaces its arguments
     * Bundle.
     */
    private SignFragment signedFragment = null;
    private SignFragment nosignFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_result_activity);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        signsId = getIntent().getStringExtra("signsId");
        // Must exist before initData, which shows it at once.
        loadingDialog = new LoadingDialog(this);
        // Runs first because initTabsValue, initHead and init all use the views it looks up.
        initView();
         initTabsValue();
        initHead();
        initData();
    }
    private void initData() {
        loadingDialog.show();
        Map<String,String> map = new HashMap<>();
        map.put("courseInfoId",courseInfoId);
        map.put("signsId",signsId);
        map.put("roleInfoId",roleInfoId);
        // The loading dialog is dismissed on both the success and the error path.
        HttpHelp._get(this, ClientHelper.GET_STUENT_SIGN, map, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                JSONArray array =JSON.parseArray(json);
                // Only index 0 of the returned array is read; any later elements are ignored.
                bean = JSON.parseObject(array.getString(0),SignResultBean.class);
                // Runs after every successful load, including reloads after a role pick, so the
                // adapter and the role click listener are rebuilt each time.
                init();
                loadingDialog.dismiss();
            }

            @Override
            public void iccOnRrror(String content, Call call, Response response) {
                super.iccOnRrror(content, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void init(){
        txt_num.setText(bean.signsedCount+"");
        txt_allnum.setText(bean.allCount+"");
        txt_time.setText(bean.beginTime +" ~ "+bean.endTime);
        // Guards against division by zero; the percent is integer math, e.g. 7 signed of 30 gives
        // 700 / 30 = 23, truncated.
        if (bean.allCount != 0)
            round.setProgress(bean.signsedCount*100/bean.allCount);
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 gets the signed list under "signedStuList" with type 0; every other page
                // gets the not-signed list under "notSignstuList" with type 2.
                if (position == 0){
                    if (signedFragment == null) {
                       signedFragment = new SignFragment();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signedStuList", (Serializable) bean.signedStuList);
                    bundle.putInt("type",0);
                    signedFragment.setArguments(bundle);
                    return signedFragment;
                }
                if (nosignFragment == null) {
                    nosignFragment = new SignFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("notSignstuList", (Serializable) bean.notSignstuList);
                bundle.putInt("type",2);
                nosignFragment.setArguments(bundle);
                return nosignFragment;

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
        // Every selected entry overwrites the previous one, so if several are flagged the last one
        // wins; if none is flagged, the label and roleInfoId keep their old values.
        for (int i = 0;i < bean.courseRoleList.size(); i++){
            if (bean.courseRoleList.get(i).selected){
                dialog.position = i;
                txt_show_juese.setText(bean.courseRoleList.get(i).roleName);
                roleInfoId = bean.courseRoleList.get(i).roleInfoId+"";
            }
        }
        txt_juese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name list is rebuilt from the current bean at click time, so it follows the
                // latest reply.
                List<String> list = new ArrayList<String>();
                for (SignResultBean.CourseRoleListBean b:bean.courseRoleList){
                    list.add(b.roleName);
                }
                dialog.setData(list);
                dialog.setItemClick(new SelectListDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        // Stores the picked role before initData so the reload sends the new id.
                        roleInfoId = bean.courseRoleList.get(position).roleInfoId+"";
                        txt_show_juese.setText(bean.courseRoleList.get(position).roleName);
                        initData();
                    }
                });
                dialog.show();
            }
        });
    }
    private void initHead() {
        headerview.setTitle("签到");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the left button is handled; other header clicks do nothing.
                switch (view.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        dialog = new SelectListDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        txt_juese = (TextView) findViewById(R.id.txt_juese);
        txt_show_juese = (TextView) findViewById(R.id.txt_show_juese);
        txt_num = (TextView) findViewById(R.id.txt_num);
        txt_allnum = (TextView) findViewById(R.id.txt_allnum);
        round = (RoundProgressBar) findViewById(R.id.round);
        txt_time = (TextView) findViewById(R.id.txt_time);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.page);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
    }
    private LoadingDialog loadingDialog;

    /**
     * Converts dp and sp to pixels with the display metrics; at density 2, the 1 dp underline
     * becomes 2 px and the 2 dp indicator becomes 4 px, and the int cast truncates fractions.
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
