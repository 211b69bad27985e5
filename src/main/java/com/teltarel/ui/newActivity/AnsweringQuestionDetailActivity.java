/*
 * Shows one course question with its paged answers and lets the user follow the question, post an
 * answer, delete answers, close or delete the question, and download attachments. getData fetches
 * one page for courseQuestionId. If isRefresh is set, it rebuilds answeringQuestionDetailBean and
 * a new adapter; otherwise it appends that page's answers to the existing list. pageNo, totalPage
 * and isRefresh are the shared paging state: the pull gestures and the EventBus refresh reset or
 * advance them. Each server action shows loadingDialog first and dismisses it in its callbacks,
 * and the actions that change the question post a list refresh event. Downloads go through the
 * system DownloadManager, with one completion receiver registered when the first download starts.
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
import com.teltarel.Fragment.NewFragment.AnsweringQuestionListFragment;
import com.teltarel.R;
import com.teltarel.adapters.AnsweringQuestionDetailAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.AnsweringQuestionDetailBean;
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

/**
 * 问题回答界面
 */

public class AnsweringQuestionDetailActivity extends BaseFragmentActivity implements AnsweringQuestionDetailAdapter.OnChildClick, View.OnClickListener, AnsweringQuestionPop.OnClick {
    private HeaderView headerview;
    private PullToRefreshListView listview;
    private TextView tvQuestion;
    /**
     * Page number sent as "cur", starting at 1. Every full reload resets it to 1, and each pull-up
     * advances it by one while it is below totalPage.
     */
    private int pageNo = 1;
    /**
     * True means the next response replaces the bean and the adapter. getData's success handler
     * clears it, so later pages are appended until a pull-down or a refresh event sets it again.
     */
    private boolean isRefresh = true;
    private AnsweringQuestionDetailAdapter answeringQuestionDetailAdapter;
    private AnsweringQuestionDetailBean answeringQuestionDetailBean;
    private LoadingDialog loadingDialog;
    /**
     * Event code this screen reacts to in onEvent: a BaseEventBean with code 3 triggers a full
     * reload from page 1.
     */
    public static int REFRESH_DATA = 3;
    /**
     * Page count reported by a full reload. It stays 0 until the first response arrives, so a
     * pull-up before then (1 < 0 is false) only shows the all-loaded toast.
     */
    private int totalPage;
    private String courseQuestionId;
    private String treeId;
    private boolean isTeacher;
    /**
     * Id returned by the latest enqueue call; checkDownloadStatus looks up only this id.
     */
    private long downloadId;
    private boolean receiverRegistered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };
    /**
     * Assigned in downloadFile. checkDownloadStatus can only run after that, because the receiver
     * is registered there.
     */
    DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout and the first request. isTeacher defaults to true when
        // the extra is absent, and getData sends treeId only when isTeacher is false.
        treeId = getIntent().getStringExtra("treeId");
        isTeacher = getIntent().getBooleanExtra("isTeacher", true);
        courseQuestionId = getIntent().getStringExtra("courseQuestionId");
        setContentView(R.layout.answering_question_detail_activity);
        initView();
        initHead();
        // The first load runs with pageNo 1 and isRefresh true from the field initializers, so its
        // response builds the adapter.
        getData();
        // Registered after the first request starts. If a sticky BaseEventBean with code 3 is
        // retained, it is delivered at registration and starts another reload from page 1.
        initEventBus();
    }

    private void initEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 初始化头部
     */
    private void initHead() {
        headerview.setTitle("答疑详情");
        // Only role group "3" gets the right-hand icon; a btn_right click opens the close/delete
        // popup.
        if (AgentApplication.roleGroupId.equals("3")) {
            headerview.setRightIcon(R.drawable.question_more);
        }
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                    case R.id.btn_right:
                        showCloseAndDeletePop();
                        break;
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvQuestion.setOnClickListener(this);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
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
                // Example: with totalPage 3, pulls on pages 1 and 2 fetch pages 2 and 3. On page 3
                // only the toast shows.
                if (pageNo < totalPage) {
                    pageNo++;
                    getData();
                } else {
                    Toast.makeText(AnsweringQuestionDetailActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
                    // No request runs on this branch, so nothing else would end the pull
                    // indicator; it is ended after a 1000 ms delay.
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

    /**
     * 获取数据
     */
    private void getData() {
        // The response handling below depends on isRefresh as the caller left it: true rebuilds
        // the list, false appends to it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("courseQuestionId", courseQuestionId);
        params.put("roleGroupId", AgentApplication.roleGroupId);
        params.put("courseInfoId", AgentApplication.courseInfoId);
        if (!isTeacher) {
            params.put("treeId", treeId);
        }
        params.put("cur", String.valueOf(pageNo));
        HttpHelp._get(this, ClientHelper.SHOW_QUESTION_DETAILS, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
                // An empty body leaves the list and all paging state unchanged, including
                // isRefresh.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // The body is a JSON array whose element 0 holds the whole detail bean for the
                // requested page.
                JSONArray array = JSON.parseArray(s);
                listview.onRefreshComplete();
                if (isRefresh) {
                    isRefresh = false;
                    // A fresh bean replaces any earlier one and the adapter is rebuilt around it.
                    // totalPage and the visibility of the answer button are set only on these full
                    // reloads.
                    answeringQuestionDetailBean = JSON.parseObject(array.getString(0), AnsweringQuestionDetailBean.class);
                    totalPage = answeringQuestionDetailBean.getPage().getPageCount();
                    tvQuestion.setVisibility(answeringQuestionDetailBean.isCanAnswer() ? View.VISIBLE : View.GONE);
                    initAdapter();
                } else {
                    AnsweringQuestionDetailBean newAnsweringQuestionDetailBean = JSON.parseObject(array.getString(0), AnsweringQuestionDetailBean.class);
                    // Later pages add only their listAnswer entries to the kept bean. Question
                    // fields from the first page stay as they were, and the adapter is then told
                    // to redraw.
                    answeringQuestionDetailBean.getListAnswer().addAll(newAnsweringQuestionDetailBean.getListAnswer());
                    answeringQuestionDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Called on each full reload, so a new adapter replaces the old one and the child click
        // listener is attached again.
        answeringQuestionDetailAdapter = new AnsweringQuestionDetailAdapter(this, answeringQuestionDetailBean);
        listview.setAdapter(answeringQuestionDetailAdapter);
        answeringQuestionDetailAdapter.setOnChildClick(this);
    }

    /**
     * 同问设置
     */
    private void together(final boolean Judge) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("judge", String.valueOf(Judge));
        params.put("courseQuestionId", courseQuestionId);
        HttpHelp._get(this, ClientHelper.QUESTION_SAME, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                // Mirrors the change locally. Following sets sameId to "1" and raises the count,
                // e.g. 4 to 5. Unfollowing clears sameId and lowers it, 5 to 4.
                if (Judge) {
                    answeringQuestionDetailBean.setCourseQuestionSameId("1");
                    answeringQuestionDetailBean.setCourseQuestionSameNumber(answeringQuestionDetailBean.getCourseQuestionSameNumber() + 1);
                } else {
                    answeringQuestionDetailBean.setCourseQuestionSameId("");
                    answeringQuestionDetailBean.setCourseQuestionSameNumber(answeringQuestionDetailBean.getCourseQuestionSameNumber() - 1);
                }
                // Posts the list fragment's refresh code so the list screen can reload after the
                // change.
                EventBus.getDefault().post(new BaseEventBean<>(AnsweringQuestionListFragment.REFRESH_DATA));
                answeringQuestionDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onTogether() {
        // An empty sameId means not yet followed, so a tap follows. A non-empty sameId means a tap
        // unfollows.
        together(TextUtils.isEmpty(answeringQuestionDetailBean.getCourseQuestionSameId()));
    }

    @Override
    public void onDelete(final int position, final MenuLayout menuLayout) {
        // Only the confirm button is wired; the delete request runs from its callback.
        final ICCDialog iccDialog = new ICCDialog(this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("确定要删除回复吗？");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteQuestion(position, menuLayout);
            }
        });
        iccDialog.show();
    }

    private void deleteQuestion(final int position, final MenuLayout menuLayout) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // position is one past the answer's index in listAnswer: position 1 deletes listAnswer[0].
        // The same offset is used when the row is removed locally.
        params.put("courseQuestionAnswerId", String.valueOf(answeringQuestionDetailBean.getListAnswer().get(position - 1).getCourseQuestionAnswerId()));
        HttpHelp._get(this, ClientHelper.DELETE_ANSWER, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only a body of exactly "true" counts as success. Any other body leaves the row
                // and its swipe menu in place but still hides the dialog.
                if ("true".equals(s)) {
                    menuLayout.smoothClose();
                    answeringQuestionDetailBean.getListAnswer().remove(position - 1);
                    answeringQuestionDetailAdapter.notifyDataSetChanged();
                    Toast.makeText(AnsweringQuestionDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 3);
        bundle.putString("courseQuestionId", courseQuestionId);
        openActivity(AnsweringActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initEventBus. The download receiver is unregistered only if downloadFile
        // registered it, and the flag is cleared.
        EventBus.getDefault().unregister(this);
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Runs on the main thread because it touches the list and the dialog. sticky also lets a
     * retained BaseEventBean be delivered at registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean eventBean) {
        // Events with any other code are ignored here.
        if (eventBean.code == REFRESH_DATA) {
            pageNo = 1;
            isRefresh = true;
            getData();
        }
    }


    /**
     * 展示关闭删除
     */
    private void showCloseAndDeletePop() {
        AnsweringQuestionPop answeringQuestionPop = new AnsweringQuestionPop(this);
        answeringQuestionPop.setOnClick(this);
        answeringQuestionPop.showPopupWindow();
    }

    @Override
    public void onClose() {
        // Closing needs both the question state flag and the bean's canClz permission; otherwise
        // only a toast is shown.
        if (answeringQuestionDetailBean.getQuestion().isQuestionState() && answeringQuestionDetailBean.isCanClz()) {
            final ICCDialog iccDialog = new ICCDialog(this);
            iccDialog.setTitle("提示");
            iccDialog.setMessage("确定要关闭问题吗？");
            iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    closeQuestion();
                }
            });
            iccDialog.show();
        } else {
            Toast.makeText(this, "您不能关闭此答疑", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDelete() {
        // Deleting needs both the question state flag and the bean's canDel permission; otherwise
        // only a toast is shown.
        if (answeringQuestionDetailBean.getQuestion().isQuestionState() && answeringQuestionDetailBean.isCanDel()) {
            final ICCDialog iccDialog = new ICCDialog(this);
            iccDialog.setTitle("提示");
            iccDialog.setMessage("确定要删除问题吗？删除问题会连同答案一并删除。");
            iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    deleteQuestion();
                }
            });
            iccDialog.show();
        } else {
            Toast.makeText(this, "您不能删除此答疑", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownload(final String url, final String fileName) {
        final ICCDialog iccDialog = new ICCDialog(this);
        iccDialog.setTitle("提示");
        iccDialog.setMessage("下载附件？");
        iccDialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                downloadFile(url, fileName);
            }
        });
        iccDialog.show();
    }

    private void downloadFile(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The file is saved under FileUtils.getFileDownloadPath() in public external storage,
        // named fileName.
        request.setDestinationInExternalPublicDir(FileUtils.getFileDownloadPath(), fileName);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once with the new id. Completion is reported later through the
        // ACTION_DOWNLOAD_COMPLETE broadcast.
        downloadId = downloadManager.enqueue(request);
        // The completion broadcast fires for any download, and checkDownloadStatus filters by
        // downloadId. The receiver is registered once and released in onDestroy.
        if (!receiverRegistered) {
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Queries only downloadId. An empty cursor, e.g. when the entry no longer exists, shows no
        // toast.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Paused, pending and running statuses show nothing. Only success or failure produce a
            // toast.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(this, "下载完成，请到手机根目录" + FileUtils.getFileDownloadPath() + "文件夹下查看", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Runs whether or not the cursor had a row.
        c.close();
    }

    /**
     * Deletes the whole question together with its answers. On "true" it posts the list refresh
     * and finishes, since the screen has no question left to show.
     */
    private void deleteQuestion() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("roleGroupId", AgentApplication.roleGroupId);
        params.put("courseQuestionId", courseQuestionId);
        params.put("courseInfoId", AgentApplication.courseInfoId);
        HttpHelp._get(this, ClientHelper.DELETE_QUESTION, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if ("true".equals(s)) {
                    Toast.makeText(AnsweringQuestionDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BaseEventBean<>(AnsweringQuestionListFragment.REFRESH_DATA));
                    finish();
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
     * Closes the question. On "true" it posts the list refresh and leaves the screen, the same way
     * deleteQuestion does.
     */
    private void closeQuestion() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("courseQuestionId", courseQuestionId);
        HttpHelp._get(this, ClientHelper.CLOSE_QUESTION, params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if ("true".equals(s)) {
                    Toast.makeText(AnsweringQuestionDetailActivity.this, "关闭成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new BaseEventBean<>(AnsweringQuestionListFragment.REFRESH_DATA));
                    finish();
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
