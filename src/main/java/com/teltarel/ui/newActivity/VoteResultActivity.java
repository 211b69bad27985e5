/*
 * Shows the summary of one ballot built from a TeacherVoteBean.ListBean passed as a serializable
 * intent extra: its title in the header, plus its content, time range and creator. Two buttons
 * open the question-statistics and student-statistics screens, each receiving the course ID and
 * the same ballot object.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.model.VoteResultBean;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;

/**
 * 投票结果首页
 */
public class VoteResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerview;
    private String courseRoleId = null;
    private String courseInfoId;
    private String ballotId;
    private LoadingDialog loadingDialog;
    private TextView txt_ballotContent;
    private TextView txt_ballotTime;
    private TextView txt_ballotCreator;
    private TextView txt_chuanjianren;
    private Button txt_wenjuantj;
    private Button txt_xueshengtj;
    private TeacherVoteBean.ListBean ballotInfo;
    private VoteResultBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_balloted_result_activity);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        ballotId = getIntent().getStringExtra("ballotId");
        // ballotInfo must be present, because initView and initHead both dereference it right
        // after this line.
        ballotInfo = (TeacherVoteBean.ListBean) getIntent().getSerializableExtra("ballotInfo");
        initView();
        initHead();
        initData();
    }

    private void initHead() {


        headerview.setTitle(ballotInfo.ballotTitle);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    VoteResultActivity.this.finish();
                }
            }
        });
    }

    private void initData() {

    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        txt_wenjuantj = (Button) findViewById(R.id.txt_wenjuantj);
        txt_wenjuantj.setOnClickListener(this);
        txt_xueshengtj = (Button) findViewById(R.id.txt_xueshengtj);
        txt_xueshengtj.setOnClickListener(this);
        txt_ballotContent = (TextView) findViewById(R.id.txt_ballotContent);
        txt_ballotContent.setText(ballotInfo.ballotContent);
        txt_ballotTime = (TextView) findViewById(R.id.txt_ballottime);
        // An empty begin time is replaced by a placeholder, and an empty end time becomes a fixed
        // placeholder after the "~". For example, begin "9:00" with end "18:00" gives
        // "9:00~18:00".
        if(TextUtils.isEmpty(ballotInfo.endTime))
        {
            txt_ballotTime .setText((TextUtils.isEmpty(ballotInfo.beginTime)?"无开始时间":ballotInfo.beginTime) + "~无结束时间");
        }else
        {
            txt_ballotTime .setText((TextUtils.isEmpty(ballotInfo.beginTime)?"无开始时间":ballotInfo.beginTime) + "~" + ballotInfo.endTime);
        }
        txt_ballotCreator = (TextView) findViewById(R.id.txt_ballotcreator);
        txt_ballotCreator.setText(ballotInfo.trueName);
        txt_chuanjianren = (TextView) findViewById(R.id.txt_chuanjianren);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any ID other than the two buttons, so such clicks start nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.txt_xueshengtj:
                intent = new Intent(VoteResultActivity.this, BallotedStudentsStatisticsActivity.class);
                break;
            case R.id.txt_wenjuantj:
                intent = new Intent(VoteResultActivity.this, BallotedQuestionStatisticsActivity.class);
                break;
        }

        if (intent != null) {
            // Both targets get the same extras: the course ID and the serializable ballot object.
            intent.putExtra("courseInfoId", courseInfoId);
            intent.putExtra("ballotInfo", ballotInfo);
            startActivity(intent);
        }
    }
}
