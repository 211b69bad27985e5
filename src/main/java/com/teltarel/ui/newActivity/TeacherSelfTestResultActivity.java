/*
 * Shows a teacher the results of one self-test for one course role. It fetches a
 * TeacherSelfTestBean, shows the participant and test counts, and fills a two-page tabbed pager
 * from the bean's average and highest score maps. A role picker, the header's refresh button and a
 * REFRESH_DATA event each lead back to initData(), which reloads the bean and rebuilds the pages.
 * Two buttons open detail screens with the current exam and role ids, and a third sends a return
 * request after a confirmation dialog. initView() must run before the other setup steps, because
 * they all use the views and dialogs it creates.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.SelfPingjunFragment;
import com.teltarel.Fragment.NewFragment.SelfZuigaoFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.TeacherSelfTestBean;
import com.teltarel.ui.DoTestDetailActivity1;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.GolinfenDialog;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherSelfTestResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerview;
    private String title;
    private TextView txtJuese, txtShowJuese, txtLinfen,txtRenshu;
    private Button txtShiti, txtXuesheng;
    private PagerSlidingTabStrip tabs;
    /**
     * selfExamId and courseInfoId stay as the intent gave them; courseRoleId changes with the
     * selected role and is sent with every later request.
     */
    private String selfExamId, courseRoleId, courseInfoId;
    private ViewPager viewpage;
    private SelectListDialog dialog;
    private TeacherSelfTestBean bean;
    /**
     * Index 0 titles the page built from avgMap and index 1 the page built from hightMap;
     * getCount() returns this length, so the pager has two pages.
     */
    private String[] titles = new String[]{"平均分分布", "最高分分布"};
    private String stuSelfExamInfoId = null;
    private SelfPingjunFragment selfPingjunFragment;
    private SelfZuigaoFragment selfZuigaoFragment;
    private LoadingDialog loadingDialog;

    /**
     * Event code checked in onEvent(); a BaseEventBean carrying this code makes the screen reload.
     */
    public static final int REFRESH_DATA = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_self_test_result_activity);
        // EventBus throws if the same subscriber registers twice, so the guard keeps a second
        // registration from failing.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title = getIntent().getStringExtra("title");
        selfExamId = getIntent().getStringExtra("selfExamId");
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        // initView() creates loadingDialog, dialog and all views, and the three calls after it
        // dereference them, so it has to come first.
        initView();
        initHead();
        initTabsValue();
        initData();

    }

    /**
     * Loads the results for selfExamId and courseRoleId. On the first call courseRoleId is the
     * intent's. After that, init() sets it from the role the server marks as selected, or the role
     * picker sets it. Both callbacks dismiss the loading dialog that is shown here.
     */
    private void initData() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("selfExamId", selfExamId);
        map.put("courseRoleId", courseRoleId);
        HttpHelp._get(this, ClientHelper.GET_TEACHER_ZICE_RESULT, map, new ICCCallback1(this) {


            @Override
            public void iccOnSuccess(String content, Call call, Response response) {
                loadingDialog.dismiss();
                // The bean is replaced before init() runs, so the counts, role list and pages all
                // come from this response.
                bean = JSON.parseObject(content, TeacherSelfTestBean.class);
                init();
            }

            @Override
            public void iccOnRrror(String error_msg, Call call, Response response) {
                super.iccOnRrror(error_msg, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        // With stuCount 12 and testCount 30 the label shows 12 and 30 inside its fixed text.
        txtRenshu.setText("参与"+bean.stuCount+"人，共测试"+bean.testCount+"次。");
        // When more than one role is marked selected, the last one wins, because each match
        // overwrites courseRoleId, the label and dialog.position.
        for (int i = 0; i < bean.appExamRoleInfoList.size(); i++) {
            if (bean.appExamRoleInfoList.get(i).selected) {
                courseRoleId = bean.appExamRoleInfoList.get(i).courseRoleId + "";
                txtShowJuese.setText(bean.appExamRoleInfoList.get(i).roleName);
                dialog.position = i;

            }
        }
        // The listener is set again on every load and replaces the earlier one, so each click
        // reads the newest bean.
        txtJuese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> lis = new ArrayList<>();
                // Names are added in list order, so a picker position is also an index into
                // appExamRoleInfoList.
                for (TeacherSelfTestBean.AppExamRoleInfoListBean one : bean.appExamRoleInfoList) {
                    lis.add(one.roleName);
                }

                dialog.setcolor(SelectListDialog.YELLOW);
                dialog.setData(lis);
                dialog.setItemClick(new SelectListDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        courseRoleId = bean.appExamRoleInfoList.get(position).courseRoleId + "";
                        txtShowJuese.setText(bean.appExamRoleInfoList.get(position).roleName);
                        // Reloading with the chosen role. init() then takes courseRoleId again
                        // from whatever role the server marks as selected.
                        initData();
                    }
                });
                dialog.show();

            }
        });
        // A new adapter is built on every load, so getItem() creates fresh fragments whose
        // arguments carry the current bean's maps and counts.
        viewpage.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gets the average map together with testCount and stuCount. Any other
                // position gets the highest score map and only stuCount.
                if (position == 0) {
                    selfPingjunFragment = new SelfPingjunFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("data", bean.avgMap);
                    b.putInt("testCount",bean.testCount);
                    b.putInt("stuCount",bean.stuCount);
                    selfPingjunFragment.setArguments(b);
                    return selfPingjunFragment;
                }
                selfZuigaoFragment = new SelfZuigaoFragment();
                Bundle b = new Bundle();
                b.putSerializable("data", bean.hightMap);
                b.putInt("stuCount",bean.stuCount);
                selfZuigaoFragment.setArguments(b);
                return selfZuigaoFragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // The tab strip reads titles and the page count from the adapter, so it is bound only
        // after setAdapter().
        tabs.setViewPager(viewpage);
        // selfPingjunFragment is assigned only inside getItem(0), so it is null until that page
        // has been instantiated; a new page reads testCount from its arguments.
        if (selfPingjunFragment != null) {
            selfPingjunFragment.setTestCount(bean.testCount);
        }
    }

    private void initHead() {
        headerview.setTitle(title);
        headerview.setRightText("刷新");
        headerview.setRightColor(R.color.btn_orange);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right:
                        refresh();
                        break;
                }
            }
        });
    }

    /**
     * Sends courseInfoId instead of courseRoleId. After success, the full reload in initData()
     * shows the loading dialog again, and that call's own callbacks dismiss it.
     */
    private void refresh() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("selfExamId", selfExamId);
        map.put("courseInfoId", courseInfoId);
        HttpHelp._get(this, ClientHelper.REFRESH_SELF, map, new ICCCallback1(this) {


            @Override
            public void iccOnSuccess(String content, Call call, Response response) {
                    // Clearing the adapter drops the pages built from the old bean before init()
                    // installs a new adapter.
                    viewpage.setAdapter(null);
                    initData();
            }

            @Override
            public void iccOnRrror(String error_msg, Call call, Response response) {
                super.iccOnRrror(error_msg, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void initView() {

        // Both dialogs are created once here. initData() and init() only show, dismiss or refill
        // them.
        loadingDialog = new LoadingDialog(this);
        dialog = new SelectListDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        txtShowJuese = (TextView) findViewById(R.id.txt_show_juese);
        txtJuese = (TextView) findViewById(R.id.txt_juese);
        txtLinfen = (TextView) findViewById(R.id.txt_linfen);
        txtRenshu =  (TextView)findViewById(R.id.txt_renshu);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        txtShiti = (Button) findViewById(R.id.txt_shiti);
        txtXuesheng = (Button) findViewById(R.id.txt_xuesheng);
        txtShiti.setOnClickListener(this);
        txtXuesheng.setOnClickListener(this);
        txtLinfen.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_shiti:
                Intent intent = new Intent(this, DoTestDetailActivity1.class);
                intent.putExtra("selfExamId", selfExamId);
                // This is the current role, which may differ from the intent's after the picker or
                // a server selection.
                intent.putExtra("courseRoleId", courseRoleId);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case R.id.txt_xuesheng:
                intent = new Intent(this, StudentTongjiActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("selfExamId", selfExamId);
                intent.putExtra("courseRoleId", courseRoleId);
                startActivity(intent);
                break;
            case R.id.txt_linfen:
                // This local dialog hides the role picker field of the same name inside this case.
                GolinfenDialog dialog = new GolinfenDialog(this);
                dialog.setOnClik(new GolinfenDialog.OnListener() {
                    @Override
                    public void onClik() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("selfExamId", selfExamId);
                        map.put("courseRoleId", courseRoleId);
                        map.put("stuSelfExamInfoId", stuSelfExamInfoId);
                        HttpHelp._get(TeacherSelfTestResultActivity.this, ClientHelper.GET_TEACHER_ZICE_DETELE, map, new ICCCallback1(TeacherSelfTestResultActivity.this) {


                            @Override
                            public void iccOnSuccess(String content, Call call, Response response) {
                                // The response body is read as a count. Above 0 shows the success
                                // toast and reloads, 0 shows the nothing-to-return toast, and
                                // empty content shows nothing.
                                if (!TextUtils.isEmpty(content) && Integer.parseInt(content) > 0) {
                                    Toast.makeText(TeacherSelfTestResultActivity.this, "退回成功", Toast.LENGTH_SHORT).show();
                                    initData();
                                }else if(!TextUtils.isEmpty(content) && Integer.parseInt(content)==0){
                                    Toast.makeText(TeacherSelfTestResultActivity.this, "没有可退回的数据", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void iccOnRrror(String error_msg, Call call, Response response) {
                                super.iccOnRrror(error_msg, call, response);
                                Toast.makeText(TeacherSelfTestResultActivity.this, "退回失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                dialog.show();
                break;
        }
    }


    private void initTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setUnderlineColor(getResources().getColor(R.color.white));
        // applyDimension turns dp into pixels by display density. At density 2.0, the 1dp
        // underline becomes 2px and the 2dp indicator 4px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // setTextSize gets pixels. At a scaled density of 2.0, 14sp becomes 28px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setIndicatorColor(ContextCompat.getColor(this, R.color.btn_orange));
        tabs.setTabBackground(0);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the last posted BaseEventBean is also delivered when
     * register() runs in onCreate. MAIN delivery lets it touch the pager directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BaseEventBean messageEvent) {
        if (messageEvent.code == REFRESH_DATA) {
            viewpage.setAdapter(null);
            initData();
        }
    }
}
