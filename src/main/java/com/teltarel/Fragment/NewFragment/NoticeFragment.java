/*
 * Shows a paged, pull-to-refresh list of notices, either for one course tree node when a treeId
 * argument is given or for the whole course otherwise. initData loads page 1, replaces the list
 * and adapter, and stores the server page count; addData appends the next page to the same list.
 * After each successful reply page is incremented, so it always names the next page to fetch.
 * Tapping a row opens NoticeDetails with the serialized Notice.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.adapters.NoticeAdapter;
import com.teltarel.model.Notice;
import com.teltarel.ui.newActivity.NoticeDetails;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 *         通知list
 */
public class NoticeFragment extends Fragment {

    private PullToRefreshListView listView;
    private List<Notice> list;
    private NoticeAdapter adapter;
    private TextView empty;
    private String treeId;
    /**
     * True when the treeId argument is non-empty; it selects the endpoint, the response shape and
     * the JSON key that holds the notices.
     */
    private boolean isTree;

    /**
     * page is the next page to request, and pageSize holds the server's page count. pageSize
     * starts at 0, so a pull-up before the first load reports that everything is loaded.
     */
    private int page = 1,pageSize=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        treeId = getArguments().getString("treeId");
        isTree = !TextUtils.isEmpty(treeId);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.notice_fragment, null);
        listView = view.findViewById(R.id.listview);
        empty = view.findViewById(R.id.tvEmpty);

        // The first page is requested before the listeners are attached, and the reply later fills
        // the list and its adapter.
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
                // With pageCount 3, the first load leaves page at 2, so pull-ups fetch pages 2 and
                // 3. Once page reaches 4, the all-loaded toast shows instead.
                if (page<=pageSize){
                    addData();
                }else{
                    Toast.makeText(getActivity(),"已全部加载完成",Toast.LENGTH_SHORT).show();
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
                // Row positions from the refreshable list include its header row, so 1 is
                // subtracted to index list.
                bundle.putSerializable("data", (Serializable) list.get(position - 1));
                intent.setClass(getActivity(), NoticeDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return view;
    }

    private void initData() {
        // Every refresh restarts paging from the first page.
        page=1;
        Map<String, String> map = new HashMap<>();
        map.put("cur", ""+page);
        map.put("courseInfoId", AgentApplication.courseInfoId);
        if (isTree){
            map.put("treeId", treeId);
        }
        // Tree mode puts courseInfoId, treeId and page into the formatted URL as well as sending
        // them in map.
        HttpHelp._get(getActivity(), isTree?String.format(ClientHelper.COURSE_RESOURCE_LIST, AgentApplication.courseInfoId, treeId, page):ClientHelper.CURRIC_NEW, map,
                new ICCCallback(getActivity()){
                    @Override
                    public void iccOnSuccess(String msg, Call call, Response response) {
                        // Tree replies are a JSON array whose first element holds the object,
                        // while course-wide replies are the object itself.
                        JSONObject parse = JSON.parseObject(isTree?JSON.parseArray(msg).getString(0):msg);
                        // pageSize is set only here, so pages appended later never change the page
                        // limit.
                        pageSize = parse.getJSONObject("page").getInteger("pageCount");
                        if (isTree){
                            // Tree replies keep the notices under "courseAnnouncements" and
                            // course-wide replies under "announcementList".
                            list = JSON.parseArray(parse.getString("courseAnnouncements"), Notice.class);
                        }else{
                            list = JSON.parseArray(parse.getString("announcementList"), Notice.class);
                        }
                        // A new adapter is built over the new list on each refresh.
                        adapter = new NoticeAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                        listView.onRefreshComplete();
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On error only the spinner ends; page and the current list stay as they
                        // were.
                        super.onError(call, response, e);
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Requests the page number held in page and appends its notices to the list that initData
     * created.
     */
    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("cur", ""+page);
        map.put("courseInfoId", AgentApplication.courseInfoId);
        if (isTree){
            map.put("treeId", treeId);
        }
        HttpHelp._get(getActivity(), isTree?String.format(ClientHelper.COURSE_RESOURCE_LIST, AgentApplication.courseInfoId, treeId, page):ClientHelper.CURRIC_NEW, map ,
                new ICCCallback(getActivity()){
                    @Override
                    public void iccOnSuccess(String msg, Call call, Response response) {
                        JSONObject parse = JSON.parseObject(isTree?JSON.parseArray(msg).getString(0):msg);
                        if (isTree){
                            // The existing list is extended in place, so the adapter needs only a
                            // change notice.
                            list.addAll(JSON.parseArray(parse.getString("courseAnnouncements"), Notice.class));
                        }else{
                            list.addAll(JSON.parseArray(parse.getString("announcementList"), Notice.class));
                        }
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                        page++;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed page ends the spinner and shows a network-error toast, and page
                        // is not advanced, so the next pull-up asks for the same page again.
                        super.onError(call, response, e);
                        listView.onRefreshComplete();
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
