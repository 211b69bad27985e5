/*
 * Lists a student's votes for one course and, on a tap, asks the server for that vote's timing and
 * submission state before opening its detail screen. onCreateView reads the course ids and list
 * type from the arguments, shows the loading dialog and calls initData. Each successful load
 * parses the list into bean and calls init, which builds a new adapter and sets the click and
 * refresh listeners again. search sets a content filter and reloads, and a pull clears it and
 * reloads. The balloted field carries each tap's submission result into the detail intent.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.StudentVoteListAdapter;
import com.teltarel.model.StudentBallotBean;
import com.teltarel.model.StudentBallotListBean;
import com.teltarel.ui.newActivity.StudentBallotDetailActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StudentAllVoteFragment extends Fragment {

    private String type = "0";
    private String ballotContent = null;
    private PullToRefreshListView listview;
    private StudentVoteListAdapter adapter;
    private StudentBallotListBean bean;
    private String courseInfoId;
    private String courseRoleId;
    private String courseToUserRoleId;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        courseInfoId = getArguments().getString("courseInfoId");
        courseRoleId = getArguments().getString("courseRoleId");
        courseToUserRoleId = getArguments().getString("courseToUserRoleId");
        // type starts as "0" but is always replaced here by the argument value.
        type = getArguments().getString("type");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_all_vote_fragment1, null);
        initView(view);
        // The dialog is shown before the first request and dismissed in both initData callbacks.
        loadingDialog.show();
        initData();
        return view;
    }

    private void init(){
        adapter = new StudentVoteListAdapter(bean, getActivity());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //获取投票状态后跳转到投票详情
                loadingDialog.show();
                // balloted is reset on every tap, so a result from a previous vote cannot carry
                // over to this one.
                balloted = false;
                Map<String, String> map = new HashMap<>();
                // position - 1 skips the header row of the pull-to-refresh list.
                map.put("ballotId",bean.list.get(position - 1).ballotId);
                HttpHelp._get(getActivity(), ClientHelper.GET_STUDENT_VOTE_TONGJI, map, new ICCCallback1(getActivity()) {
                    @Override
                    public void iccOnSuccess(String s, Call call, Response response) {
                        loadingDialog.dismiss();
                        // This local bean shadows the list field, which is why the extras below
                        // read the row through StudentAllVoteFragment.this.bean.
                        StudentBallotBean bean = JSON.parseObject(s, StudentBallotBean.class);
                        // A timeFlg of -1 shows a not-started toast and opens nothing. For 0 (in
                        // progress), a commitFlg of 1 marks the vote as already submitted, and any
                        // other value leaves balloted false. For any other timeFlg (ended), a
                        // commitFlg of -1 shows an ended toast and stops; otherwise balloted is
                        // true. Example: timeFlg 1 with commitFlg 1 gives balloted true, and the
                        // detail screen opens.
                        if(bean.timeFlg == -1){
                            Toast.makeText(getActivity(),"投票问卷未开始",Toast.LENGTH_LONG).show();
                            return;
                        }else if(bean.timeFlg == 0){
                            //进行中 判断是否提交过
                            if(bean.commitFlg == 1){
                                //提交客了
                                balloted = true;
                            }
                        }else{
                            //已结束 判断是否投票过
                            if(bean.commitFlg == -1){
                                Toast.makeText(getActivity(),"投票问卷已结束",Toast.LENGTH_LONG).show();
                                return;
                            }else{
                                balloted = true;
                            }
                        }
                        Intent intent = new Intent(getActivity(), StudentBallotDetailActivity.class);
                        intent.putExtra("courseRoleId", courseRoleId);
                        intent.putExtra("courseInfoId", courseInfoId);
                        intent.putExtra("courseToUserRoleId", courseToUserRoleId);
                        intent.putExtra("ballotId", StudentAllVoteFragment.this.bean.list.get(position - 1).ballotId);
                        intent.putExtra("ballotTitle", StudentAllVoteFragment.this.bean.list.get(position - 1).ballotTitle);
                        // The full status reply is passed along with the ballotId and title taken
                        // from the tapped row.
                        intent.putExtra("studentBallotBean",bean);
                        intent.putExtra("balloted", balloted);
                        startActivity(intent);
                    }

                    @Override
                    public void iccOnRrror(String msg, Call call, Response response) {
                        super.iccOnRrror(msg, call, response);
                        loadingDialog.dismiss();
                    }
                });


            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the filter lets a pull reload the whole list.
                ballotContent = "";
                initData();
            }
        });
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", courseInfoId);
        map.put("courseToUserRoleId", courseToUserRoleId);
        map.put("type", type);
        // ballotContent is null until search or a pull sets it.
        map.put("ballotContent", ballotContent);
        HttpHelp._get(getActivity(), ClientHelper.GET_STUDENT_VOTE, map, new ICCCallback1(getActivity()) {

            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                bean = JSON.parseObject(s, StudentBallotListBean.class);
                init();
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String msg, Call call, Response response) {
                super.iccOnRrror(msg, call, response);
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }


    private boolean balloted = false;

    private void initView(View view) {
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
    }

    public void search(String ballotTitle) {
        this.ballotContent = ballotTitle;
        initData();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onCreateView ran. Dismissing here
        // means the dialog is not left showing after the fragment is gone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }


}
