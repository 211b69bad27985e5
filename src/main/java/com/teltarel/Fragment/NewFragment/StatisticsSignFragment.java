/*
 * Lists a course's sign-in records, optionally filtered by date. initData shows a loading dialog,
 * requests page 1 for the course id and searchDate, and on success builds a new adapter from
 * signsList in the first element of the returned JSON array. search stores a new date and reloads
 * the same way. The dialog is dismissed on success and in the error callback.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltarel.R;
import com.teltarel.adapters.StatisticsSignFragmentAdatper;
import com.teltarel.model.TeacherSignBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StatisticsSignFragment extends Fragment {
    private PullToRefreshListView listView;
    private LoadingDialog loadingDialog;
    private int page = 1;
    private int pageSize = 1;
    private String id;
    private List<TeacherSignBean> list;
    private StatisticsSignFragmentAdatper adapter;
    /**
     * Null until search is called, so the first request puts a null searchDate value into the
     * parameters.
     */
    private String searchDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.statistics_sign_fragment, null);
        listView = view.findViewById(R.id.listview);
        id = getArguments().getString("id");
        loadingDialog = new LoadingDialog(getActivity());

        initData();

        return view;
    }

    private void initData() {
        loadingDialog.show();
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("courseInfoId", id);
        params.put("cur", page + "");
        params.put("searchDate", searchDate);
        HttpHelp._get(getActivity(), ClientHelper.SIGNLIST, params, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                loadingDialog.dismiss();
                // The response is a JSON array; only its first object, which holds page and
                // signsList, is read.
                JSONObject jsonObject = JSON.parseArray(json).getJSONObject(0);
                pageSize = jsonObject.getJSONObject("page").getInteger("pageCount");
                list = JSON.parseArray(jsonObject.getString("signsList"), TeacherSignBean.class);
                // Each success replaces the adapter, so a new search shows only its own results.
                init();
            }
            @Override
            public void iccOnRrror(String json, Call call, Response response) {
                super.iccOnRrror(json, call, response);
                loadingDialog.dismiss();
            }
        });
    }

    private void init() {
        adapter = new StatisticsSignFragmentAdatper(list, getActivity());
        listView.setAdapter(adapter);
    }


    /**
     * Must be called only after onCreateView, since initData uses the dialog and the list view
     * created there.
     */
    public void search(String searchDate) {
        this.searchDate = searchDate;
        initData();
    }
}
