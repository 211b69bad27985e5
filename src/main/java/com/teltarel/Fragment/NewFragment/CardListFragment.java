/*
 * Shows a paged, pull-to-refresh list of forum posts or course resources, set up lazily from the
 * fragment arguments. getData builds each request from position, isList, treeId or
 * discussionBoardsId and pageNo. When isRefresh is set, the reply replaces cardListBean and
 * rebuilds the adapter; otherwise the posts are appended to the existing list. Adapter callbacks
 * for opening, deleting, liking and downloading act on cardListBean by row index and change it
 * only after the server replies. EventBus events start a search or a reload, and a
 * download-complete receiver, registered once, reports the status of the most recent download.
 */
package com.teltarel.Fragment.NewFragment;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.BaseEventBean;
import com.teltarel.BaseFragment;
import com.teltarel.R;
import com.teltarel.adapters.AnsweringQuestionListAdapter;
import com.teltarel.adapters.CardListAdapter;
import com.teltarel.model.CardListBean;
import com.teltarel.ui.newActivity.AnsweringActivity;
import com.teltarel.ui.newActivity.CardDetailActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.FileUtils;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MenuLayout;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardListFragment extends BaseFragment implements AnsweringQuestionListAdapter.OnChildClick, View.OnClickListener, CardListAdapter.OnChildClick {

    /**
     * Refreshable list whose adapter is replaced on every refresh load.
     */
    private PullToRefreshListView listview;
    private CardListAdapter cardListAdapter;
    /**
     * Holds the first page's data plus every appended page, and is read by row index from the
     * adapter callbacks.
     */
    private CardListBean cardListBean;
    private String treeId;
    private String discussionBoardsId;
    private String trueName;
    /**
     * Tab index taken from the arguments; the value 1 marks the search tab, which is driven by
     * trueName.
     */
    private int position;
    private boolean isList;
    /**
     * One-based page number sent as "cur"; it is reset to 1 whenever the list reloads.
     */
    private int pageNo = 1;
    /**
     * Server page count taken from the last refresh load, and 0 until one succeeds.
     */
    private int totalPage;

    /**
     * Event codes compared with BaseEventBean.code in onEvent.
     */
    public static int SEARCH_DATA = 7;
    public static int REFRESH_DATA = 8;
    /**
     * While true, the next successful load replaces the data and shows the loading dialog; the
     * first successful reply clears it.
     */
    private boolean isRefresh = true;
    private TextView tvQuestion;

    DownloadManager downloadManager;//下载器
    /**
     * Id of the most recent enqueue only; every new download overwrites it.
     */
    private long downloadId;//下载返回的id
    /**
     * Makes sure the download receiver is registered at most once and unregistered only if it was
     * registered.
     */
    private boolean receiverRegistered;
    private LoadingDialog loadingDialog;

    @Override
    protected void lazyLoad() {
        // Setup runs only while isLoad is false, so views and arguments are read once per load
        // cycle.
        if (!isLoad) {
            treeId = getArguments().getString("treeId");
            discussionBoardsId = getArguments().getString("discussionBoardsId");
            isList = getArguments().getBoolean("isList");
            position = getArguments().getInt("position");
            loadingDialog = new LoadingDialog(getContext());
            initView(getContentView());
            // The search tab loads nothing here and waits for a SEARCH_DATA event that brings
            // trueName; PULL_FROM_END turns off pull-down refresh for it.
            if (position != 1) {
                getData();
            } else {
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }


        }

    }

    /**
     * A new adapter over the current cardListBean, with this fragment taking its row callbacks.
     */
    private void initAdapter() {
        cardListAdapter = new CardListAdapter(getContext(), cardListBean);
        listview.setAdapter(cardListAdapter);
        cardListAdapter.setOnChildClick(this);
    }

    @Override
    protected int setContentView() {
        return R.layout.card_list_fragment;
    }

    private void initView(View view) {
        listview = view.findViewById(R.id.listview);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvQuestion.setOnClickListener(this);
        // Pull-down restarts from page 1 as a refresh; pull-up asks for the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                isRefresh = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With totalPage 3 and pageNo 3, no request is sent; the all-loaded toast shows
                // and the indicator closes after 1000 ms.
                if (pageNo < totalPage) {
                    pageNo++;
                    getData();
                } else {
                    Toast.makeText(getActivity(), "已全部加载完成", Toast.LENGTH_SHORT).show();
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 1000);

                }

            }
        });


    }

    private void getData() {
        // Only refresh loads show the blocking dialog, so paging loads run silently.
        if (isRefresh) {
            loadingDialog.show();
        }
        if (!isList) {
            tvQuestion.setVisibility(View.GONE);
        }
        Map<String, String> map = new HashMap<>();
        // The search tab sends the typed trueName and never shows the post button.
        switch (position) {
            case 1:
                map.put("trueName", trueName);
                tvQuestion.setVisibility(View.GONE);
                break;
        }
        map.put("courseInfoId", AgentApplication.courseInfoId);
        // Board lists are keyed by discussionBoardsId, resource lists by treeId.
        if (isList) {
            map.put("discussionBoardsId", discussionBoardsId);
        } else {
            map.put("treeId", treeId);
        }
        map.put("cur", String.valueOf(pageNo));
        // Resource lists put courseInfoId, treeId and pageNo into the formatted URL and also send
        // them in map.
        HttpHelp._get(getActivity(), isList ? ClientHelper.NEW_FORUM_POSTS_LIST : String.format(ClientHelper.COURSE_RESOURCE_LIST, AgentApplication.courseInfoId, treeId, pageNo), map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, okhttp3.Response response) {

                loadingDialog.dismiss();
                // An empty body or the literal "false" only ends the spinner; the list is left as
                // it was.
                if (TextUtils.isEmpty(s) || "false".equals(s)) {
                    listview.onRefreshComplete();
                    return;
                }
                // The reply is a JSON array, and its first element holds the CardListBean.
                JSONArray array = JSON.parseArray(s);
                listview.onRefreshComplete();
                // Refresh path: it replaces the bean, reads totalPage and rebuilds the adapter.
                // The else path appends the new page's posts and notifies the adapter.
                if (isRefresh) {
                    isRefresh = false;
                    cardListBean = JSON.parseObject(array.getString(0), CardListBean.class);
                    totalPage = cardListBean.getPage().getPageCount();
                    showQuestion();
                    initAdapter();
                } else {
                    CardListBean cardListBean1 = JSON.parseObject(array.getString(0), CardListBean.class);
                    cardListBean.getNewForumPostsList().addAll(cardListBean1.getNewForumPostsList());
                    cardListAdapter.notifyDataSetChanged();

                }


            }

            @Override
            public void iccOnRrror(String s, Call call, okhttp3.Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }

        });

    }

    /**
     * The post button shows only on board lists outside the search tab, and only when posting is
     * allowed and the board is not locked.
     */
    private void showQuestion() {
        if (position != 1) {
            if (isList) {
                tvQuestion.setVisibility(cardListBean.isCanPosts() && !cardListBean.isIsBoardsLock() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // A locked board or a locked post blocks opening the detail screen.
        if (cardListBean.isIsBoardsLock() || cardListBean.getNewForumPostsList().get(position).isBoardsLock()) {
            Toast.makeText(getContext(), "帖子已被锁定", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), CardDetailActivity.class);
        intent.putExtra("treeId", treeId);
        // The numeric ids are turned into strings with + "" before being added to the intent.
        intent.putExtra("discussionBoardsId", cardListBean.getNewForumPostsList().get(position).getDiscussionBoardsId() + "");
        intent.putExtra("forumPostsId", cardListBean.getNewForumPostsList().get(position).getForumPostsId() + "");
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), AnsweringActivity.class);
        intent.putExtra("pageType", 0);
        intent.putExtra("treeId", treeId);
        intent.putExtra("discussionBoardsId", discussionBoardsId);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClose(int position, MenuLayout menuLayout) {

    }

    /**
     * The post is deleted only after the user confirms in the dialog.
     */
    @Override
    public void onDelete(int position, MenuLayout menuLayout) {

        ICCDialog dialog = new ICCDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除帖子吗？删除问题会连同回复一并删除。");
        dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteQuestion(position, menuLayout);
            }
        });
        dialog.show();

    }

    private void deleteQuestion(int position, MenuLayout menuLayout) {
        loadingDialog.show();
        Map map = new HashMap();
        // The post id is read at confirm time, together with the list item that is later removed.
        map.put("forumPostsId", cardListBean.getNewForumPostsList().get(position).getForumPostsId() + "");
        final Object item = cardListBean.getNewForumPostsList().get(position);
        HttpHelp._get(getContext(), ClientHelper.DELETE_FORUM_POSTS, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                // Only the body "true" counts as success; any other reply just closes the dialog
                // and leaves the list unchanged.
                if ("true".equals(s)) {
                    menuLayout.smoothClose();
                    // The post taken when the delete was confirmed is removed by identity, so a
                    // list changed meanwhile loses no other post.
                    cardListBean.getNewForumPostsList().remove(item);
                    cardListAdapter.notifyDataSetChanged();
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard prevents registering this fragment with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver exists only after a download has started, so it is unregistered only if the
        // flag says it was registered.
        if (receiverRegistered && getContext() != null) {
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Because the subscription is sticky, the last sticky event posted is delivered again on
     * registration and runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BaseEventBean baseEventBean) {

        // SEARCH_DATA acts only on the search tab, and its data must be a String used as trueName.
        // REFRESH_DATA reloads page 1 on any tab.
        if (baseEventBean.code == SEARCH_DATA) {
            if (position == 1) {
                trueName = (String) baseEventBean.data;
                pageNo = 1;
                isRefresh = true;
                getData();
            }
        } else if (baseEventBean.code == REFRESH_DATA) {
            pageNo = 1;
            isRefresh = true;
            getData();
        }

    }

    private void downloadFile(String url, String fileName) {

        // The file goes to the public external directory named by FileUtils.getFileDownloadPath(),
        // under the given file name.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(FileUtils.getFileDownloadPath(), fileName);
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);//获得系统下载管理器
        downloadId = downloadManager.enqueue(request);//将下载请求放入队列,并返回下载任务的id
        // The first download registers the completion receiver, and later downloads reuse it.
        if (!receiverRegistered) {
            getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }


    }

    @Override
    public void onDownload(String url, String fileName) {
        // The download starts only after the user confirms it.
        ICCDialog dialog = new ICCDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("下载附件？");
        dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                downloadFile(url, fileName);
            }
        });
        dialog.show();


    }

    @Override
    public void onTogether(int position) {
        // An empty appraise id means the post is not yet liked, so Judge is true and the request
        // adds a like.
        boolean Judge = TextUtils.isEmpty(cardListBean.getNewForumPostsList().get(position).getForumPostsAppraiseId());
        together(Judge, cardListBean.getNewForumPostsList().get(position).getForumPostsId() + "", cardListBean.getNewForumPostsList().get(position).getDiscussionBoardsId() + "", position);

    }

    private void together(boolean Judge, String forumPostsId, String discussionBoardsId, int position) {
        loadingDialog.show();
        Map<String, String> map = new HashMap();
        // Judge true sends "0" and false sends "1". For example, a post with count 4 and no
        // appraise id becomes count 5 with id "1", and a second tap sends "1" and brings it back
        // to 4 with "".
        map.put("isAppraise", Judge ? "0" : "1");
        map.put("forumPostsId", forumPostsId);
        map.put("discussionBoardsId", discussionBoardsId);
        HttpHelp._get(getActivity(), ClientHelper.APPRAISE_FORUM_POSTS, map, new ICCCallback1(getActivity()) {

            @Override
            public void iccOnSuccess(String s, Call call, okhttp3.Response response) {
                loadingDialog.dismiss();
                // The local like flag and count change only after the server confirms, and the row
                // is looked up again by its index.
                if (Judge) {
                    cardListBean.getNewForumPostsList().get(position).setForumPostsAppraiseId("1");
                    cardListBean.getNewForumPostsList().get(position)
                            .setForumPostsAppraiseCount(cardListBean.getNewForumPostsList().get(position).getForumPostsAppraiseCount() + 1);
                } else {
                    cardListBean.getNewForumPostsList().get(position).setForumPostsAppraiseId("");
                    cardListBean.getNewForumPostsList().get(position)
                            .setForumPostsAppraiseCount(cardListBean.getNewForumPostsList().get(position).getForumPostsAppraiseCount() - 1);
                }
                cardListAdapter.notifyDataSetChanged();

            }

            @Override
            public void iccOnRrror(String s, Call call, okhttp3.Response response) {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * Every download-complete broadcast triggers a check, but only downloadId is queried.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    //检查下载状态
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        // If no row matches downloadId, nothing is shown. Paused, pending and running states show
        // no message either; only success or failure shows a toast.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(getContext(), "下载完成，请到手机根目录" + FileUtils.getFileDownloadPath() + "文件夹下查看", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }

}
