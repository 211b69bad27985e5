/*
 * Lets the student choose options of a simple vote passed in as "data", with at most maxItems
 * selections, and submits the chosen option ids joined by semicolons. onCreate order matters:
 * initData loads the bean and initView finds the views before init reads both. After a successful
 * save, the screen broadcasts "action" and fetches the vote statistics, then closes itself. It
 * then opens either a new copy of itself, when the server reports no recorded vote, or the
 * statistics screen.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.StudentPutVoteAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentPutVoteBean;
import com.teltarel.model.StudentVoteTongjiBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 学生投票页面
 */

public class StudentPutVoteActivity extends BaseFragmentActivity implements View.OnClickListener{

    private HeaderView headerview;
    private ListView listview;
    private StudentPutVoteAdapter adapter;
    private TextView txtContent;
    private String courseRoleId, courseInfoId, ballotId, courseToUserRoleId;
    private StudentPutVoteBean bean;
    private TextView txtCommit;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_put_vote_activity);
        initData();
        initView();
        initHead();
        init();
    }

    private void init() {
        // Shows the vote text with its limit; for example, content "Pick one" with maxItems 2
        // reads "Pick one(最多可选2项)".
        txtContent.setText(bean.ballotMap.ballotContent+"(最多可选"+bean.ballotMap.maxItems+"项)");
        adapter=new StudentPutVoteAdapter(this,bean);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a limit of one, the list acts like radio buttons. Tapping an option toggles
                // it and clears every other option, so tapping the selected option leaves nothing
                // selected.
                if (bean.ballotMap.maxItems==1){
                    for (int i=0;i<bean.ballotOptionsList.size();i++){
                        if (i==position){
                            bean.ballotOptionsList.get(i).isSelect = !bean.ballotOptionsList.get(i).isSelect;
                        }else {
                            bean.ballotOptionsList.get(i).isSelect = false;
                        }
                    }
                }else{
                    // Counts the current selections before the tap. Deselecting is always allowed,
                    // but selecting is allowed only below the limit. For example, with maxItems 2
                    // and two options selected, a tap on a third option is silently ignored.
                    int num=0;
                    for (StudentPutVoteBean.BallotOptionsListBean bolb:bean.ballotOptionsList){
                        if (bolb.isSelect){
                            num++;
                        }
                    }
                    if (bean.ballotOptionsList.get(position).isSelect){
                        bean.ballotOptionsList.get(position).isSelect=false;
                    }else {
                        if (num<bean.ballotMap.maxItems){
                            bean.ballotOptionsList.get(position).isSelect = !bean.ballotOptionsList.get(position)
                                    .isSelect;
                        }

                    }
                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initData() {
        courseRoleId = getIntent().getStringExtra("courseRoleId");
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        ballotId = getIntent().getStringExtra("ballotId");
        courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");

        // init reads bean.ballotMap and ballotOptionsList directly, so this extra must be present.
        bean= (StudentPutVoteBean) getIntent().getSerializableExtra("data");

    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview= (HeaderView) findViewById(R.id.headerview);
        txtContent= (TextView) findViewById(R.id.txt_content);
        listview= (ListView) findViewById(R.id.listview);
        txtCommit= (TextView) findViewById(R.id.txt_commit);
        txtCommit.setOnClickListener(this);
    }

    private void initHead() {
        headerview.setTitle("我的投票");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id=v.getId();
                if (id==R.id.btn_left){
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the commit view is registered with this listener, so the view id is not checked.
        List<String> list=new ArrayList<>();
        for (StudentPutVoteBean.BallotOptionsListBean bolb:bean.ballotOptionsList){
            if (bolb.isSelect){
                list.add(""+bolb.ballotOptionsId);
            }
        }
        // With nothing selected, no request is sent.
        if (list.size()==0){
            Toast.makeText(this, "请选择投票内容", Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        Map<String,String> params = new HashMap<>();
        // The save call sends the joined option ids, the course role ids and the ballot id;
        // courseInfoId is used only for the statistics request.
        params.put("ballotRecords",getRoleIdList(list));
        params.put("courseRoleId",courseRoleId);
        params.put("courseToUserRoleId",courseToUserRoleId);
        params.put("ballotId",ballotId);
        HttpHelp._get(this, ClientHelper.GET_STUDENT_SAVE_VOTE, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                // Tells listeners of "action" that the vote changed, before the statistics are
                // requested.
                Intent intent = new Intent();
                intent.setAction("action");
                sendBroadcast(intent);
                Toast.makeText(StudentPutVoteActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
                Map<String,String> params=new HashMap<>();
                params.put("courseRoleId",courseRoleId);
                params.put("courseInfoId",courseInfoId);
                params.put("ballotId",ballotId);
                HttpHelp._get(StudentPutVoteActivity.this, ClientHelper.GET_STUDENT_VOTE_TONGJI, params, new ICCCallback1(StudentPutVoteActivity.this) {
                    @Override
                    public void iccOnSuccess(String result, Call call, Response response) {
                        finish();
                        loadingDialog.dismiss();
                        JSONObject json=JSON.parseObject(result);
                        // If the server says no vote is recorded, the reply is parsed as a new
                        // vote and this screen is reopened with it. Otherwise, it is parsed as
                        // statistics for StudentVoteTongjiActivity.
                        if (!json.getBoolean("isHaveBallotInfo")){
                            //还没有投过票
                            StudentPutVoteBean bean=JSON.parseObject(result,StudentPutVoteBean.class);
                            Intent intent = new Intent(StudentPutVoteActivity.this,
                                    StudentPutVoteActivity.class);
                            intent.putExtra("courseRoleId", courseRoleId);
                            intent.putExtra("courseToUserRoleId", courseToUserRoleId);
                            intent.putExtra("courseInfoId", courseInfoId);
                            intent.putExtra("ballotId", ballotId);
                            intent.putExtra("data", bean);
                            startActivity(intent);
                        }else {
                            StudentVoteTongjiBean bean=JSON.parseObject(result,StudentVoteTongjiBean.class);
                            Intent intent=new Intent(StudentPutVoteActivity.this, StudentVoteTongjiActivity.class);
                            intent.putExtra("data",bean);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void iccOnRrror(String result, Call call, Response response) {
                        super.iccOnRrror(result, call, response);
                        finish();
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void iccOnRrror(String result, Call call, Response response) {
                super.iccOnRrror(result, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Appends ";" after each id, then cuts the last character: ["12","15"] gives "12;15". An empty
     * list returns an empty string.
     */
    private String getRoleIdList(List<String> list) {
        StringBuffer buffer=new StringBuffer();
        if (list.size()==0){
            return "";
        }
        for (String str:list){
            buffer.append(str+";");
        }
        return buffer.substring(0,buffer.length()-1);
    }
}
