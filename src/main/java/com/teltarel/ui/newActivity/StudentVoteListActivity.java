/*
 * Shows one user's vote statistics in a course. The name and avatar come straight from the
 * launching intent, while the counts and per-vote details arrive from a GET request sent in
 * onCreate. The request callback parses the reply into bean and only then calls init, which fills
 * in the counts and builds the expandable list. init must not run before a response has been
 * parsed.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.StudentVoteExpandbleAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.VoteStudentDetailsBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName StudentVoteListActivity
 * @Description 学生投票统计
 */
public class StudentVoteListActivity extends BaseFragmentActivity {

    private HeaderView headerview;
    private CircleImageView imgHead;
    private TextView txtName, txtNum, txtAllnum;
    private ExpandableListView listview;
    private StudentVoteExpandbleAdapter adapter;
    private String courseInfoId;
    private String courseRoleId;
    private String userInfoId;
    private String name, img;
    /**
     * Shown when the request starts and dismissed in the success callback, after the list has been
     * built.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_vote_list_activity);
        loadingDialog = new LoadingDialog(this);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        userInfoId = getIntent().getStringExtra("userInfoId");
        name = getIntent().getStringExtra("name");
        img = getIntent().getStringExtra("img");
        // The views are looked up before the name, the avatar and the request callback use them.
        initView();
        initHead();
        txtName.setText(name);
        // The img extra goes through ImagerUtils.getImgPath before it is loaded, center-cropped,
        // into imgHead.
        ImageLoder.centerCropUrl(this, ImagerUtils.getImgPath(img), imgHead);
        initData();
    }

    private void initHead() {
        headerview.setTitle("投票统计");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    private void initData() {
        loadingDialog.show();
        // The query carries the course id, the role id and userInfoId, each taken unchanged from
        // the intent extras.
        Map<String, String> map = new HashMap<String, String>();
        map.put("courseInfoId", courseInfoId);
        map.put("courseRoleId", courseRoleId);
        map.put("userInfoId", userInfoId);
        HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_RESULT_DETAILS, map, new ICCCallback(StudentVoteListActivity.this) {
            @Override
            public void iccOnSuccess(String object, Call call, Response response) {
                // fastjson maps the reply text onto VoteStudentDetailsBean. init reads the parsed
                // fields, so it must come after this assignment.
                bean = JSON.parseObject(object, VoteStudentDetailsBean.class);
                init();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Null until the first successful response. It is written only in the request callback.
     */
    private VoteStudentDetailsBean bean;

    private void init() {
        // The counts are turned into strings so that setText shows them as text.
        txtNum.setText(bean.selfBallotCount + "");
        txtAllnum.setText(bean.courseBallotCount + "");
        adapter = new StudentVoteExpandbleAdapter(this, bean);
        listview.setAdapter(adapter);
        // Passing null removes the default expand/collapse arrow from each group row.
        listview.setGroupIndicator(null);
    }

    private void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        imgHead = (CircleImageView) findViewById(R.id.img_head);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtAllnum = (TextView) findViewById(R.id.txt_allnum);
        txtNum = (TextView) findViewById(R.id.txt_num);
        listview = (ExpandableListView) findViewById(R.id.listview);
    }
}
