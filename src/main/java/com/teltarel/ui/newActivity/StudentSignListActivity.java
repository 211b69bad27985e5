/*
 * Shows one student's sign-in statistics for a course. The name and avatar come straight from the
 * launching intent and appear at once. initData requests the statistics with the course and
 * course-role ids and parses the first element of the returned JSON array into bean. init then
 * fills the two counters and hands bean to the list adapter.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.StudentSignListAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentSignListBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StudentSignListActivity extends BaseFragmentActivity{

    private CircleImageView imgHead;
    private TextView txtName;
    private TextView txtAllnum;
    private TextView txtNum;
    private ListView listview;
    private HeaderView headerview;

    private StudentSignListAdapter adapter;

    private String courseInfoId;
    private String courseToUserRoleId;
    private String name;
    private String img;

    private LoadingDialog loadingDialog;
    /**
     * Null until the first successful response; init reads it, so init runs only from the success
     * callback.
     */
    private StudentSignListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_sign_list_activity);

        courseInfoId = getIntent().getStringExtra("courseInfoId");
        courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");
        name = getIntent().getStringExtra("name");
        img = getIntent().getStringExtra("img");

        // Created before initData, which shows it immediately.
        loadingDialog = new LoadingDialog(this);

        // initView must come before the name and avatar are set, since it fills the view fields
        // they use.
        initView();
        initHead();

        txtName.setText(name);

        // Loads the avatar from the path built from the intent's img value, centre-cropped into
        // the round image view.
        ImageLoder.centerCropUrl(this, ImagerUtils.getImgPath(img), imgHead);

        initData();

    }

    private void initHead() {
        headerview.setTitle("签到统计");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    private void initData(){
        // Dismissed in both the success and the error callback, so a failed request does not leave
        // it on screen.
        loadingDialog.show();

        Map<String,String>params = new HashMap<>();
        params.put("courseInfoId",courseInfoId);
        params.put("courseToUserRoleId",courseToUserRoleId);

        HttpHelp._get(this, ClientHelper.GET_STUENT_SIGN_ALL, params, new ICCCallback(this) {
            @Override
            public void iccOnSuccess(String arg0, Call arg1, Response arg2) {
                loadingDialog.dismiss();

                // The endpoint answers with a JSON array, and only its element at index 0 is
                // parsed into the bean.
                JSONArray array = JSON.parseArray(arg0);
                bean = JSON.parseObject(array.getString(0),StudentSignListBean.class);
                init();
            }
            @Override
            public void iccOnRrror(String arg0, Call arg1, Response arg2) {
                super.iccOnRrror(arg0, arg1, arg2);
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        // txtNum shows the signed count and txtAllnum the total sign count, both from the same
        // bean the adapter receives.
        txtNum.setText(bean.signedCount);
        txtAllnum.setText(bean.signsCount);
        adapter = new StudentSignListAdapter(this,bean);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtAllnum = (TextView) findViewById(R.id.txt_allnum);
        txtNum = (TextView) findViewById(R.id.txt_num);
        listview = (ListView) findViewById(R.id.listview);
    }
}
