/*
 * Displays one forum post and its paged replies: getData requests the page named by pageNo, and
 * the answer either replaces cardDetailBean and rebuilds the adapter or appends that page's
 * replies to the existing list, depending on isRefresh when the request was made. Adapter and
 * popup callbacks act on that shared bean, sending appraise and delete requests and then editing
 * the bean in place so notifyDataSetChanged shows the change without a reload. Full reloads start
 * on create, on pull-down and on a REFRESH_DATA event. Attachments go through the system
 * DownloadManager, whose completion broadcast is handled by a receiver registered on the first
 * download and unregistered in onDestroy.
 */
package com.teltarel.ui.newActivity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.BaseEventBean;
import com.teltarel.Fragment.NewFragment.CardListFragment;
import com.teltarel.R;
import com.teltarel.adapters.AnsweringQuestionDetailAdapter;
import com.teltarel.adapters.CardDetailAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.CardDetailBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.FileUtils;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MenuLayout;
import com.teltarel.widget.NewWidget.AnsweringQuestionPop;
import com.teltarel.widget.NewWidget.HeaderView;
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

public class CardDetailActivity extends BaseFragmentActivity implements AnsweringQuestionDetailAdapter.OnChildClick, View.OnClickListener, AnsweringQuestionPop.OnClick, CardDetailAdapter.OnChildClick {
    /**
     * Event code checked in onEvent; a BaseEventBean carrying it triggers a full reload from page
     * one.
     */
    public static int REFRESH_DATA = 10;
    private HeaderView headerview;
    private PullToRefreshListView listview;
    /**
     * One-based page index sent as cur; reset to 1 for each full reload and raised only by pull-up
     * while pages remain.
     */
    private int pageNo = 1;
    /**
     * Page count taken from the page info of the last full reload; pull-up stops requesting once
     * pageNo reaches it.
     */
    private int totalPage;
    /**
     * Marks the next getData as a full reload; it starts true for the first load and is cleared
     * only after a full reload succeeds.
     */
    private boolean isRefresh = true;
    private CardDetailAdapter cardDetailAdapter;
    /**
     * Holds the post as the first element of getNewForumPostsList and the loaded replies in
     * getNewDetailPostsList; it stays null until the first load succeeds, which is why the header
     * and appraise handlers check it.
     */
    private CardDetailBean cardDetailBean;
    private LoadingDialog loadingDialog;
    private TextView tvQuestion;
    private String discussionBoardsId;
    private String forumPostsId;
    private String treeId;

    /**
     * Set by downloadFile; each new download overwrites downloadId, so checkDownloadStatus reports
     * on the most recent one.
     */
    DownloadManager downloadManager;
    private long downloadId;
    /**
     * Keeps the receiver registered at most once and lets onDestroy unregister it only when
     * registered, since unregistering an unknown receiver throws.
     */
    private boolean receiverRegistered;
    /**
     * Runs on every ACTION_DOWNLOAD_COMPLETE broadcast while registered; checkDownloadStatus then
     * filters by downloadId.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before getData because it sends discussionBoardsId and forumPostsId;
        // initView must run before initHead and getData, which use headerview, listview and
        // loadingDialog.
        super.onCreate(savedInstanceState);
        discussionBoardsId = getIntent().getStringExtra("discussionBoardsId");
        forumPostsId = getIntent().getStringExtra("forumPostsId");
        treeId = getIntent().getStringExtra("treeId");
        setContentView(R.layout.card_detail_activity);
        initView();
        initHead();
        getData();
        // Registration comes after getData, so if a sticky REFRESH_DATA event is pending,
        // registering delivers it and starts another full reload.
        initEventBus();
    }


    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initHead() {
        headerview.setTitle("帖子详情");
        // Only when roleGroupId is "3" does the header show the right icon that opens the popup.
        if (AgentApplication.roleGroupId.equals("3")) {
            headerview.setRightIcon(R.drawable.question_more);
        }
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right:
                        // A tap before the first load returns does nothing; a locked board or a
                        // locked first post shows a toast instead of the popup.
                        if (cardDetailBean == null) return;
                        if (cardDetailBean.isIsBoardsLock() || cardDetailBean.getNewForumPostsList().get(0).isPostLock()) {
                            Toast.makeText(CardDetailActivity.this, "帖子已被锁定", Toast.LENGTH_SHORT).show();
                        } else {
                            showCloseAndDeletePop();
                        }


                        break;
                }
            }
        });
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = findViewById(R.id.headerview);
        listview = findViewById(R.id.listview);
        tvQuestion = findViewById(R.id.tv_question);
        tvQuestion.setOnClickListener(this);
        // BOTH enables pull-down for a full reload and pull-up for the next page.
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
                // Example: with totalPage 3 and pageNo 3 no request is sent; the toast shows and
                // the pull indicator is released after one second.
                if (pageNo >= totalPage) {
                    Toast.makeText(CardDetailActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
                    listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // pageNo is raised before the request, and getData sends the new value as cur.
                    pageNo++;
                    getData();
                }
            }
        });
    }

    private void getData() {

        // The dialog is dismissed in both the success and the error callback.
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("discussionBoardsId", discussionBoardsId);
        map.put("forumPostsId", forumPostsId);
        map.put("courseInfoId", AgentApplication.courseInfoId);
        map.put("cur", String.valueOf(pageNo));
        // Each answer is read as the kind of request that asked for it, so when two full reloads
        // overlap the second replaces the first instead of being appended to it.
        final boolean refresh = isRefresh;

        HttpHelp._get(this, ClientHelper.NEW_DETAIL_POST, map, new ICCCallback1(CardDetailActivity.this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
                // An empty body leaves the current list untouched; otherwise the body is a JSON
                // array whose first element holds the post, the replies and the page info.
                if (TextUtils.isEmpty(s)) return;
                JSONArray jsonArray = JSON.parseArray(s);
                listview.onRefreshComplete();
                // A full reload replaces the bean, reads the page count, updates the reply entry
                // and builds a new adapter around the new bean; a later page only appends its
                // replies to the existing list and notifies the current adapter.
                if (refresh) {
                    isRefresh = false;
                    cardDetailBean = JSON.parseObject(jsonArray.getString(0), CardDetailBean.class);
                    totalPage = cardDetailBean.getPage().getPageCount();
                    isLock();
                    initAdapter();
                } else {
                    CardDetailBean bean = JSON.parseObject(jsonArray.getString(0), CardDetailBean.class);
                    cardDetailBean.getNewDetailPostsList().addAll(bean.getNewDetailPostsList());
                    cardDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });

    }

    private void isLock() {

        // The reply entry tv_question is hidden while the first post is locked and shown
        // otherwise.
        tvQuestion.setVisibility(cardDetailBean.getNewForumPostsList().get(0).isPostLock() ? View.GONE : View.VISIBLE);

    }

    private void initAdapter() {
        cardDetailAdapter = new CardDetailAdapter(this, cardDetailBean);
        listview.setAdapter(cardDetailAdapter);
        cardDetailAdapter.setOnChildClick(this);
    }

    @Override
    public void onTogether() {

        // An empty appraise id on the first post means it is not yet appraised, so together gets
        // true and sends an appraise.
        if (cardDetailBean == null) return;
        if (cardDetailBean.getNewForumPostsList().get(0).isPostLock()) {
            Toast.makeText(this, "帖子已被锁定", Toast.LENGTH_SHORT).show();
        } else {
            together(TextUtils.isEmpty(cardDetailBean.getNewForumPostsList().get(0).getForumPostsAppraiseId()), cardDetailBean.getNewForumPostsList().get(0).getForumPostsId() + "", cardDetailBean.getNewForumPostsList().get(0).getDiscussionBoardsId() + "");
        }
    }

    /**
     * Judge true sends isAppraise 0 and on success sets the appraise id to "1" and adds one to the
     * count; false sends 1, clears the id and subtracts one. Example: count 4 and not appraised
     * gives isAppraise 0, then count 5. The bean is edited locally instead of reloaded, and
     * CardListFragment.REFRESH_DATA is posted for subscribers to that code.
     */
    private void together(final boolean Judge, String forumPostsId, String discussionBoardsId) {
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();

        map.put("isAppraise", Judge ? "0" : "1");
        map.put("forumPostsId", forumPostsId);
        map.put("discussionBoardsId", discussionBoardsId);

        HttpHelp._get(this, ClientHelper.APPRAISE_FORUM_POSTS, map, new ICCCallback1(CardDetailActivity.this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                if (Judge) {
                    cardDetailBean.getNewForumPostsList().get(0).setForumPostsAppraiseId("1");
                    cardDetailBean.getNewForumPostsList().get(0).setForumPostsAppraiseCount(cardDetailBean.getNewForumPostsList().get(0).getForumPostsAppraiseCount() + 1);
                } else {
                    cardDetailBean.getNewForumPostsList().get(0).setForumPostsAppraiseId("");
                    cardDetailBean.getNewForumPostsList().get(0).setForumPostsAppraiseCount(cardDetailBean.getNewForumPostsList().get(0).getForumPostsAppraiseCount() - 1);
                }
                EventBus.getDefault().post(new BaseEventBean(CardListFragment.REFRESH_DATA));
                cardDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
            }
        });


    }

    @Override
    public void onDelete(final int poison, final MenuLayout menuLayout) {
        final ICCDialog iccDialog = new ICCDialog(CardDetailActivity.this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("确定要删除回复吗？");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteQuestion(poison, menuLayout);
            }
        });
        iccDialog.show();
    }

    /**
     * Example: poison 3 deletes and removes reply index 2. Only a body of exactly "true" counts as
     * success, closing the swipe menu, removing the reply and redrawing; any other body only
     * dismisses the loading dialog.
     */
    private void deleteQuestion(final int poison, final MenuLayout menuLayout) {
        loadingDialog.show();
        Map map = new HashMap();
        map.put("forumPostsId", cardDetailBean.getNewDetailPostsList().get(poison - 1).getForumPostsId() + "");

        HttpHelp._get(CardDetailActivity.this, ClientHelper.DELETE_FORUM_POSTS, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if ("true".equals(s)) {
                    menuLayout.smoothClose();
                    cardDetailBean.getNewDetailPostsList().remove(poison - 1);
                    cardDetailAdapter.notifyDataSetChanged();
                    Toast.makeText(CardDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Called for tv_question; opens AnsweringActivity with this post as both parentId and
     * forumPostsId.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 1);
        bundle.putString("treeId", treeId);
        bundle.putString("parentId", forumPostsId);
        bundle.putString("forumPostsId", forumPostsId);
        openActivity(AnsweringActivity.class, bundle);
    }

    /**
     * Replying to a reply: parentId stays this post, while forumPostsId and parentUserName come
     * from the reply at position - 1.
     */
    @Override
    public void onHuifu(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 1);
        bundle.putString("treeId", treeId);
        bundle.putString("parentId", forumPostsId);
        bundle.putString("forumPostsId", cardDetailBean.getNewDetailPostsList().get(position - 1).getForumPostsId() + "");
        bundle.putString("parentUserName", cardDetailBean.getNewDetailPostsList().get(position - 1).getTrueName());
        openActivity(AnsweringActivity.class, bundle);

    }

    /**
     * Opens the post that the reply at position - 1 answers, found through its replyPostId.
     */
    @Override
    public void onOriginal(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("discussionBoardsId", discussionBoardsId);
        bundle.putString("forumPostsId", cardDetailBean.getNewDetailPostsList().get(position - 1).getReplyPostId() + "");
        openActivity(ViewTheReplyActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * sticky delivers an event posted sticky before registration when initEventBus registers; MAIN
     * runs the reload on the UI thread, where getData touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean bean) {
        if (bean.code == REFRESH_DATA) {
            pageNo = 1;
            isRefresh = true;
            getData();
        }
    }

    /**
     * The popup reports back through onClose and onDelete, which this activity implements.
     */
    private void showCloseAndDeletePop() {
        AnsweringQuestionPop answeringQuestionPop = new AnsweringQuestionPop(this, false);
        answeringQuestionPop.setOnClick(this);
        answeringQuestionPop.showPopupWindow();
    }

    @Override
    public void onClose() {

    }

    /**
     * Deletes the whole post rather than a reply, and only after the dialog is confirmed.
     */
    @Override
    public void onDelete() {
        final ICCDialog iccDialog = new ICCDialog(CardDetailActivity.this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("确定要删除问题吗？删除问题会连同答案一并删除。");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteQuestion();
            }
        });
        iccDialog.show();
    }

    @Override
    public void onDownload(final String downloadFileUrl, final String fileName) {
        final ICCDialog iccDialog = new ICCDialog(CardDetailActivity.this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("下载附件？");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                downloadFile(downloadFileUrl, fileName);
            }
        });
        iccDialog.show();
    }


    /**
     * The file is saved with the given name under FileUtils.getFileDownloadPath() in public
     * external storage; the receiver is registered on the first download only and serves later
     * ones too.
     */
    private void downloadFile(String fileUrl, String fileName) {
        //创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));

        // 设置下载文件存放路径和文件名
        //把创建的文件设置在公共目录中，可以被其他应用能访问到
        request.setDestinationInExternalPublicDir(FileUtils.getFileDownloadPath(), fileName);

        // 获取DownloadManager服务
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // 将下载请求加入下载队列，返回一个下载ID
        downloadId = downloadManager.enqueue(request);
        // 注册广播接收器，以便在下载完成时获取通知
        if (!receiverRegistered) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    /**
     * An id with no row gives an empty cursor and nothing is shown; only success and failure
     * produce a toast, and the other states are ignored.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        // 查询下载状态
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int column = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(column);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载成功
                    Toast.makeText(this, "下载完成，请到手机根目录" + FileUtils.getFileDownloadPath() + "文件夹下查看", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_PAUSED:
                    // 下载暂停
                    break;
                case DownloadManager.STATUS_PENDING:
                    // 下载等待
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // 下载中
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Deletes the first post by its id; on a "true" body it posts CardListFragment.REFRESH_DATA
     * and closes this screen.
     */
    private void deleteQuestion() {
        loadingDialog.show();
        Map map = new HashMap();
        map.put("forumPostsId", cardDetailBean.getNewForumPostsList().get(0).getForumPostsId() + "");

        HttpHelp._get(CardDetailActivity.this, ClientHelper.DELETE_FORUM_POSTS, map, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if ("true".equals(s)) {
                    EventBus.getDefault().post(new BaseEventBean(CardListFragment.REFRESH_DATA));
                    finish();
                    Toast.makeText(CardDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                loadingDialog.dismiss();
            }
        });
    }
}
