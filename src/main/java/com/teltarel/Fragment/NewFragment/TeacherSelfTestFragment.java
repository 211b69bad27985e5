/*
 * Shows a teacher's self-test list for one course and opens a result screen for a tapped entry.
 * onCreateView reads the course ids and selectType from the arguments, builds the views, shows the
 * loading dialog and calls initData. Each successful response replaces bean, and init then builds
 * a new adapter and new listeners for it. search stores a title filter and refetches, while
 * pull-to-refresh sets the filter to an empty string before refetching. The loading dialog is
 * shown only on the first load but dismissed after every response.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.TeacherSelfTestAdapter;
import com.teltarel.model.StudentSelfTestBean;
import com.teltarel.ui.newActivity.TeacherSelfTestResultActivity;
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

/**
 * @ClassName: TeacherSelfTestFragment
 * @Description: 教师端自测
 */

public class TeacherSelfTestFragment extends Fragment {
    /**
     * Starts as null, so the first request sends a null filter; search replaces it and
     * pull-to-refresh sets it to an empty string.
     */
    private String selfExamTitleLike = null;
    private PullToRefreshListView listview;
    private TeacherSelfTestAdapter adapter;
    private String courseToUserRoleId;
    private String courseInfoId;
    private String courseRoleId;
    private StudentSelfTestBean bean;
    private int selectType;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_self_test_fragment1, null);
        // The arguments bundle must be set before the fragment creates its view, because every
        // value here is read from it.
        courseInfoId = getArguments().getString("courseInfoId");
        courseRoleId = getArguments().getString("courseRoleId");
        //角色id
        courseToUserRoleId = getArguments().getString("courseToUserRoleId");
        // Bundle.getInt returns 0 when the key is absent.
        selectType = getArguments().getInt("selectType");
        // initView must run before the next line, because that is where loadingDialog is created.
        initView(view);
        loadingDialog.show();
        initData();
        return view;
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", courseInfoId);
        // Sent as a decimal string, for example 2 becomes "2".
        map.put("selectType", selectType + "");
        map.put("selfExamTitleLike", selfExamTitleLike);
        HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_SELF_TEST_LIST, map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String result, Call call, Response response) {
                loadingDialog.dismiss();
                // The whole response replaces bean, and init rebuilds the adapter around the new
                // object, so items on screen always come from the latest load.
                bean = JSON.parseObject(result, StudentSelfTestBean.class);
                init();
                // Ends the pull indicator when this load was started by a pull-to-refresh.
                listview.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String result, Call call, Response response) {
                super.iccOnRrror(result, call, response);
                // Both are closed on failure too, so neither the dialog nor the refresh spinner
                // stays on screen.
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    private void init() {
        // Runs after every successful load, so the adapter and both listeners are rebuilt and
        // refer to the current bean.
        adapter = new TeacherSelfTestAdapter(getActivity(), bean);
        listview.setAdapter(adapter);
        adapter.setOnZiceClik(new TeacherSelfTestAdapter.ZiceClik() {
            @Override
            public void onZiceClik(int position) {
                // The position indexes bean.selfExamInfoList; entries whose isUsable is false only
                // show the prompt and never open the result screen.
                if (!bean.selfExamInfoList.get(position).isUsable) {/**isUsable= true 表示能点击 底下是false 则表示不能点击*/
                    Toast.makeText(getContext(), getContext().getText(R.string.test_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), TeacherSelfTestResultActivity.class);
                // Concatenating with "" stores the id as a String extra, whatever its field type
                // is.
                intent.putExtra("selfExamId", bean.selfExamInfoList.get(position).selfExamId + "");
                intent.putExtra("courseRoleId", courseRoleId);
                intent.putExtra("courseInfoId", courseInfoId);
                intent.putExtra("title", bean.selfExamInfoList.get(position).selfExamTitle);
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replaces any search text, and the reload does not show the loading dialog.
                selfExamTitleLike = "";
                initData();
            }
        });
    }

    private void initView(View view) {
        loadingDialog = new LoadingDialog(getActivity());
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);

    }

    /**
     * @param str
     * @Description: 搜索数据
     */
    public void search(String str) {
        // The filter stays in place for later loads until a pull-to-refresh overwrites it.
        selfExamTitleLike = str;
        initData();
    }

}
