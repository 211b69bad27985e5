/*
 * Shows a grid of the students in one course, filtered by a chosen course role and an optional
 * name, and opens a student's sign record screen on tap. initData sends the course id, roleInfoId
 * and searchName. The reply is a JSON array whose first element is parsed into bean. init then
 * builds a new adapter, applies the role the reply marks as selected, and sets the role picker and
 * grid listeners again. Picking a role in the dialog or calling search updates the shared field
 * and reloads.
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
import com.teltarel.adapters.StudentStatisticsAdapter;
import com.teltarel.model.StudentStatisticsBean;
import com.teltarel.ui.newActivity.StudentSignListActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.SelectListDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StudentStatisticsFragment extends Fragment {

    private StudentStatisticsAdapter adapter;
    private GridView gridview;
    private StudentStatisticsBean bean;
    private String id;
    private TextView txtJuese;
    private TextView txtShowJuese;
    private SelectListDialog dialog;

   private String searchName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_statistics_fragment, null);
        id = getArguments().getString("id");
        initView(view);
        initData();
        return view;
    }

    private void initData(){

        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId",id);
        map.put("roleInfoId",roleInfoId);
        map.put("searchName",searchName);

        // No error callback is overridden here, so a failed request changes nothing in this
        // fragment.
        HttpHelp._get(getActivity(), ClientHelper.GET_STUENT_ALL, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                JSONArray array = JSON.parseArray(s);
                // Only the first element of the array is read into bean.
                bean = JSON.parseObject(array.getString(0),StudentStatisticsBean.class);
                init();
            }
        });
    }

    /**
     * This is null on the first request; init and the role picker fill it for later requests.
     */
    private String roleInfoId = null;

    private void init(){
        adapter = new StudentStatisticsAdapter(getActivity(),bean);
        gridview.setAdapter(adapter);
        // Every role flagged as selected overwrites the dialog position, roleInfoId and label, so
        // with several flags the last one wins. With none flagged, the previous values stay.
        for(int i = 0; i < bean.courseRoleList.size(); i++){
            if(bean.courseRoleList.get(i).selected){
                dialog.position = i;
                roleInfoId = bean.courseRoleList.get(i).roleInfoId + "";
                txtShowJuese.setText(bean.courseRoleList.get(i).roleName);
            }
        }
          txtJuese.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  List<String> data = new ArrayList<>();
                  // The role names are rebuilt each time the picker opens, so dialog positions
                  // match bean.courseRoleList indexes.
                  for (StudentStatisticsBean.CourseRoleListBean item :bean.courseRoleList) {
                      data.add(item.roleName);
                  }
                  dialog.setData(data);
                  dialog.setItemClick(new SelectListDialog.OnItemClick() {
                      @Override
                      public void onItemClick(int position) {
                          // The picked role becomes the filter and a reload follows. The init call
                          // after that reload then applies whichever role the reply marks as
                          // selected.
                          roleInfoId = bean.courseRoleList.get(position).roleInfoId + "";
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
                  // Grid positions index stuList directly, because a GridView has no header row.
                  Intent intent = new Intent(getActivity(),StudentSignListActivity.class);
                  intent.putExtra("courseInfoId",StudentStatisticsFragment.this.id);
                  intent.putExtra("courseToUserRoleId",bean.stuList.get(position).courseToUserRoleId + "");
                  intent.putExtra("name",bean.stuList.get(position).trueName);
                  intent.putExtra("img",bean.stuList.get(position).personPictureUrl);
                  startActivity(intent);
              }
          });
    }

    private void initView(View view) {
        dialog = new SelectListDialog(getActivity());
        txtShowJuese = view.findViewById(R.id.txt_show_juese);
        txtJuese = view.findViewById(R.id.txt_juese);
        gridview = (GridView)view.findViewById(R.id.gridview);
    }

    public void search(String studentNameLike){
        this.searchName = studentNameLike;
        initData();
    }
}
