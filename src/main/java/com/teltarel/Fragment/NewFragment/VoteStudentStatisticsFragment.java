/*
 * Shows per-student vote statistics for a course in a grid, filtered by course role and student
 * name. initData sends the course id, chosen role id and name filter; its success callback parses
 * the reply into bean, and init rebuilds the grid, syncs the role label with the role the reply
 * marks selected, and wires the role picker and grid clicks. Picking a role or calling search
 * updates a filter field and reloads; tapping a student opens that student's vote list.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.VoteStudentStatisticsAdapter;
import com.teltarel.model.StudentStatisticsVoteBean;
import com.teltarel.ui.newActivity.StudentVoteListActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class VoteStudentStatisticsFragment extends Fragment {

    private GridView gridview;
    private TextView txtJuese, txtShowJuese;
    private StudentStatisticsVoteBean bean;
    private VoteStudentStatisticsAdapter adapter;
    private SelectListDialog dialog;
    private String id;
    /**
     * Null until a role is picked or a reply marks one as selected; it is sent as is in each
     * request.
     */
    private String courseRoleId = null;
    /**
     * Null until search sets it; it is sent as is in each request.
     */
    private String trueName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_statistics_fragment, null);
        // The "id" argument is the course info id used in every request.
        id = getArguments().getString("id");
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", id);
        map.put("courseRoleId", courseRoleId);
        map.put("trueName", trueName);
        // Only success is handled here; no error handler is overridden.
        HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_VOTE_LIST, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String response, Call call, Response response1) {
                bean = JSON.parseObject(response, StudentStatisticsVoteBean.class);
                init();
            }
        });
    }

    /**
     * Runs after every successful load, so the adapter and both click listeners are recreated each
     * time.
     */
    private void init() {
        adapter = new VoteStudentStatisticsAdapter(getActivity(), bean);
        gridview.setAdapter(adapter);
        // If several roles are marked selected the last one wins; if none is, courseRoleId keeps
        // its previous value and the label stays unchanged.
        for (int i = 0; i < bean.courseRoleList.size(); i++) {
            if (bean.courseRoleList.get(i).selected) {
                courseRoleId = bean.courseRoleList.get(i).courseRoleId + "";
                txtShowJuese.setText(bean.courseRoleList.get(i).roleName);
                // Keeps the picker's highlighted row on the selected role.
                dialog.position = i;
            }
        }
        txtJuese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role names follow courseRoleList order, so a picked position maps straight back
                // to that list.
                List<String> data = new ArrayList<>();
                for (StudentStatisticsVoteBean.CourseRoleListBean courseRoleListBean : bean.courseRoleList) {
                    data.add(courseRoleListBean.roleName);
                }
                dialog.setData(data);
                dialog.setItemClick(new SelectListDialog.OnItemClick() {
                    @Override
                    public void onItemClick(int position) {
                        courseRoleId = bean.courseRoleList.get(position).courseRoleId + "";
                        txtShowJuese.setText(bean.courseRoleList.get(position).roleName);
                        initData();
                    }
                });
                dialog.show();
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StudentVoteListActivity.class);
                // The outer class name is needed because the listener's id parameter shadows the
                // field.
                intent.putExtra("courseInfoId", VoteStudentStatisticsFragment.this.id);
                intent.putExtra("courseRoleId", courseRoleId);
                // position indexes bean.userInfoList, and the current role filter is passed along.
                intent.putExtra("userInfoId", bean.userInfoList.get(position).userInfoId + "");
                intent.putExtra("name", bean.userInfoList.get(position).trueName);
                intent.putExtra("img", bean.userInfoList.get(position).personPictureUrl);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        dialog = new SelectListDialog(getActivity());
        dialog.setcolor(SelectListDialog.BLUE);
        txtShowJuese = (TextView) view.findViewById(R.id.txt_show_juese);
        txtJuese = (TextView) view.findViewById(R.id.txt_juese);
        gridview = (GridView) view.findViewById(R.id.gridview);
    }

    /**
     * Stores the name filter and reloads, keeping the current role.
     */
    public void search(String trueName) {
        this.trueName = trueName;
        initData();
    }
}
