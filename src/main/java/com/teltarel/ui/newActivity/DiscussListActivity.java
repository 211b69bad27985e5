/*
 * Shows a paged, pull-to-refresh list of discussion boards for the current course, and opens a
 * board's card list when an unlocked row is tapped. onCreate reads treeId and isTeacher from the
 * intent, wires the views, then calls getData for page 1. getData picks the endpoint and
 * parameters from isTeacher and pageNo. Its callback either rebuilds the adapter from a fresh
 * first page or appends the next page into the list held by discussListBean, depending on
 * isRefresh. Pull-down resets pageNo to 1 and sets isRefresh. Pull-up only advances pageNo, so
 * pages are appended only once a first load has succeeded.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.adapters.DiscussListAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.DiscussListBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 讨论区
 */
public class DiscussListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{

    private HeaderView headerview;
    private PullToRefreshListView listview;
    private DiscussListAdapter discussListAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Holds the first page's bean. Later pages are added into its board list, the same list object
     * given to the adapter, so it must be set before any append or item click.
     */
    private DiscussListBean discussListBean;
    private String treeId;
    private boolean isTeacher;

    private int pageNo = 1 ;
    /**
     * Page count taken from the last full refresh. For example, with 3 pages, pull-ups move pageNo
     * from 1 to 2 to 3, and the next pull only shows the done toast.
     */
    private int totalPage;
    private boolean isRefresh = true; // 是否为刷新（重新加载整个列表）


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        treeId = getIntent().getStringExtra("treeId");
        // A missing extra defaults to true, so the teacher endpoint is used unless the caller
        // passes false.
        isTeacher = getIntent().getBooleanExtra("isTeacher",true);
        setContentView(R.layout.discuss_list_activity);
        initView();
        initHead();
        getData();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                isRefresh = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageNo<totalPage) {
                    pageNo+=1;
                    getData();
                } else {
                    Toast.makeText(DiscussListActivity.this,"已全部加载完成",Toast.LENGTH_SHORT).show();
                    // No request is made on this branch, so the pull-up indicator is closed by
                    // hand after 1000 ms.
                    listview.postDelayed(new Runnable(){
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    private void initHead() {
        headerview.setTitle("讨论区");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 获取讨论区列表
     */
    private void getData() {
        // Only a full reload shows the blocking dialog; appended pages rely on the list's own pull
        // indicator.
        if (isRefresh) {
            loadingDialog.show();
        }
        Map<String, String> param = new HashMap<>();
        param.put("courseInfoId", AgentApplication.courseInfoId);
        // Teachers send roleGroupId to DISCUSSION_BOARDS; everyone else sends treeId to
        // COURSE_RESOURCE_LIST. Both requests carry the global courseInfoId and the page pageNo as
        // "cur".
        if (!isTeacher){
            param.put("treeId", treeId);
        }else {
            param.put("roleGroupId", AgentApplication.roleGroupId);
            param.put("cur", String.valueOf(pageNo));
        }

        // For non-teachers, courseInfoId, treeId and pageNo are also formatted into the
        // COURSE_RESOURCE_LIST URL, in that order.
        HttpHelp._get(this,isTeacher?ClientHelper.DISCUSSION_BOARDS:String.format(ClientHelper.COURSE_RESOURCE_LIST, AgentApplication.courseInfoId, treeId, pageNo), param, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String response, Call call, Response response2) {
                loadingDialog.dismiss();
                // An empty body or the literal text false ends the refresh and leaves the current
                // list as it is.
                if (TextUtils.isEmpty(response)||"false".equals(response)){
                    listview.onRefreshComplete();
                    return;
                }
                // The body is a JSON array whose first element holds both the board list and the
                // page data.
                JSONArray jsonArray = JSON.parseArray(response);
                listview.onRefreshComplete();
                // Clearing isRefresh on the first success is what lets later pull-ups append
                // instead of replacing the list.
                if (isRefresh) {
                    isRefresh = false;
                    discussListBean = JSON.parseObject(jsonArray.getString(0), DiscussListBean.class);
                    totalPage = discussListBean.getPage().getPageCount();

                    initAdapter();
                } else {
                    DiscussListBean moreBean = JSON.parseObject(jsonArray.getString(0), DiscussListBean.class);
                    discussListBean.getDiscussionBoardsList().addAll(moreBean.getDiscussionBoardsList());
                    discussListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    private void initAdapter() {
        // A new adapter is built on each full refresh, wrapping the bean's board list directly.
        discussListAdapter = new DiscussListAdapter(this, discussListBean.getDiscussionBoardsList());
        listview.setAdapter(discussListAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        List<DiscussListBean.DiscussionBoardsListBean> bean = discussListBean.getDiscussionBoardsList();
        // List positions are offset by one from the board list, so tapping position 1 reads board
        // 0.
        if (bean.get(position - 1).isBoardsLock()) {
            Toast.makeText(this,"模块已被锁定",Toast.LENGTH_SHORT).show();
        }else {
            Bundle bundle=new Bundle();
            bundle.putString("discussionBoardsId", discussListBean.getDiscussionBoardsList().get(position-1).getDiscussionBoardsId() + "");
            bundle.putString("treeId",treeId);
            // CardListActivity receives the board id as a string, the same treeId and an isList
            // flag.
            bundle.putBoolean("isList",true);
            openActivity(CardListActivity.class,bundle);
        }
    }
}
