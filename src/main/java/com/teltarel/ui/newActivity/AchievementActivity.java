/*
 * Shows a student's achievement for a course: name, rank, total score, a progress ring and a list
 * built from the same data. onCreate reads the two role ids from the intent, binds the views, sets
 * up the header and then calls initData, which shows a loading dialog and issues a GET with those
 * ids. The reply is parsed into an AchievementBean and, when it carries user info, init copies it
 * into the views. The dialog is closed on both success and error.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.AchievementAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.AchievementBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AchievementActivity extends BaseFragmentActivity {
    private HeaderView headerview;
    private TextView txtNum;
    private RoundProgressBar round;
    private TextView txtName;
    private TextView txtFenshu;
    private TextView txtMingci;
    private ListView listview;
    private AchievementAdapter adapter;
    private AchievementBean bean;
    private String courseToUserRoleId,courseRoleId;
    LoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement_activity);
        courseToUserRoleId=getIntent().getStringExtra("courseToUserRoleId");
        courseRoleId=getIntent().getStringExtra("courseRoleId");
        dialog=new LoadingDialog(this);
        // initView must come before the other two, since initHead and the success callback use the
        // fields it fills.
        initView();
        initHead();
        initData();
    }

    private void initData()
    {
        dialog.show();
        Map<String,String> map=new HashMap<>();
        map.put("courseToUserRoleId",courseToUserRoleId);
        map.put("courseRoleId",courseRoleId);
        HttpHelp._get(this, ClientHelper.GET_STUDENT_ACHIEVEMENT, map, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                bean= JSON.parseObject(json,AchievementBean.class);
                // Without userInfo the views keep their layout text, but the dialog is still
                // dismissed below.
                if(bean.userInfo!=null)
                    init();
                dialog.dismiss();
            }

            @Override
            public void iccOnRrror(String json, Call call, Response response) {
                super.iccOnRrror(json, call, response);
                dialog.dismiss();
            }
        });
    }

    private void init() {
        txtName.setText(bean.userInfo.trueName);
        // Appending an empty string passes rank as characters; if rank is an int, setText would
        // otherwise look it up as a string resource id.
        txtMingci.setText(bean.rank+"");
        txtFenshu.setText(bean.zscore);
        txtNum.setText(bean.zscore);


        // A new adapter is built from the whole bean on each successful load that has user info.
        adapter=new AchievementAdapter(this,bean);
        listview.setAdapter(adapter);
        // zscore is a decimal string, cast down toward zero, e.g. "87.6" gives progress 87. Empty
        // text or text that is not a number leaves the ring at 0.
        try {
            round.setProgress((int)Double.parseDouble(bean.zscore));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initHead()
    {
        headerview.setTitle("我的成绩");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the left header button is handled; it closes this screen.
                switch (v.getId())
                {
                    case R.id.btn_left:
                        AchievementActivity.this.finish();
                        break;
                }
            }
        });
    }

    private void initView()
    {
        headerview=(HeaderView)findViewById(R.id.headerview);
        txtNum=(TextView)findViewById(R.id.txt_num);
        round=(RoundProgressBar) findViewById(R.id.round);
        txtName=(TextView)findViewById(R.id.txt_name);
        txtFenshu=(TextView)findViewById(R.id.txt_fenshu);
        txtMingci=(TextView)findViewById(R.id.txt_mingci);
        listview=(ListView)findViewById(R.id.listview);
    }
}
