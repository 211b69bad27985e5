/*
 * Shows a course's announcement list with pull-down refresh and pull-up paging, or only a static
 * layout when the courseMessageShowFlg argument is false. initData resets to page 1, fetches
 * announcements for the course id and installs a new adapter. addData fetches the current page and
 * appends it to the same list. Both share page, pageSize and list, and page advances only after a
 * successful response, so each pull-up asks for the next page. Tapping a row opens NoticeDetails
 * with the tapped Notice.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.NoticeAdapter1;
import com.teltarel.model.Notice;
import com.teltarel.ui.newActivity.NoticeDetails;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeFragment1 extends Fragment {

    private PullToRefreshListView listView;
    private TextView empty;
    /**
     * Course id from the "data" argument, sent as courseInfoId on every request.
     */
    private String id;
    /**
     * Instance held by the adapter built in initData; addData appends to this same list, so it
     * must already be non-null when a pull-up loads more.
     */
    private List<Notice> list;
    private int page = 1;
    /**
     * Holds the server's pageCount. Starting at 0 means a pull-up before the first response
     * reports everything loaded.
     */
    private int pageSize = 0;
    private NoticeAdapter1 adapter;
    private boolean courseMessageShowFlg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both argument keys are read before choosing a layout, so the creator must supply an
        // arguments bundle.
        id = getArguments().getString("data");
        courseMessageShowFlg = getArguments().getBoolean("courseMessageShowFlg");
        View view;
        if( courseMessageShowFlg){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_fragment, null);
            listView = view.findViewById(R.id.listview);
            empty = view.findViewById(R.id.tvEmpty);
            initData();
            listView.setEmptyView(empty);

            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Fetches more while page has not passed pageCount; otherwise it shows the
                    // all-loaded toast.
                    if (page <= pageSize) {
                        addData();
                    } else {
                        Toast.makeText(getActivity(), "已全部加载完成", Toast.LENGTH_SHORT).show();
                        // No request is made on this path, so the pull-up indicator is ended here,
                        // one second later.
                        listView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    // The position counts the pull-to-refresh header row, so subtracting one maps
                    // the first notice row to index 0.
                    bundle.putSerializable("data", list.get(position - 1));
                    intent.setClass(getActivity(), NoticeDetails.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }else {
            // No list, listeners or request in this branch; listView stays null.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_fragment1, null);
        }
       return view;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Reset so a pull-down always reloads from the first page; a successful response then
        // moves page to 2.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("cur", "" + page);
        map.put("courseInfoId", id);
        HttpHelp._get(getActivity(), ClientHelper.CURRIC_NEW, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                JSONObject jsonObject = JSON.parseObject(json);
                // pageCount from the response's page object bounds how far pull-up paging may go.
                pageSize = jsonObject.getJSONObject("page").getInteger("pageCount");
                list = JSON.parseArray(jsonObject.getString("announcementList"), Notice.class);

                // A fresh adapter over the new list replaces the old one on each reload, dropping
                // any appended pages.
                adapter = new NoticeAdapter1(getActivity(), list);
                listView.setAdapter(adapter);

                listView.onRefreshComplete();
                page++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only ends the refresh indicator; page, list and pageSize keep their earlier
                // values.
                listView.onRefreshComplete();
            }
        });

    }

    /**
     * 添加数据
     */
    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("cur", "" + page);
        map.put("courseInfoId", id);
        HttpHelp._get(getActivity(), ClientHelper.CURRIC_NEW, map, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                JSONObject jsonObject = JSON.parseObject(json);
                // Appends to the list the adapter already holds, then notifies the adapter so the
                // new rows are drawn.
                list.addAll(JSON.parseArray(jsonObject.getString("announcementList"), Notice.class));
                adapter.notifyDataSetChanged();

                listView.onRefreshComplete();
                page++;
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // page is incremented only on success, so after a failure the next pull-up
                // requests the same page again.
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
