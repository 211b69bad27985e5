/*
 * Shows one tab of a course's question list in a pull-to-refresh list that pages through server
 * results. Each row can be opened, marked or unmarked as "same question", closed, deleted, or have
 * its attachment downloaded. lazyLoad reads the tab index from the arguments, builds the views and
 * loads page one. getData then either replaces the whole list and adapter or appends the next
 * page. Closing a question and SEARCH_DATA events reach the list through EventBus and onEvent,
 * which reloads from page one. Downloads go through the system DownloadManager, with one
 * completion receiver registered on first use and released in onDestroy.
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
import com.teltarel.model.AnsweringQuestionListBean;
import com.teltarel.ui.newActivity.AnsweringActivity;
import com.teltarel.ui.newActivity.AnsweringQuestionDetailActivity;
import com.teltarel.ui.newActivity.AnsweringQuestionListActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnsweringQuestionListFragment extends BaseFragment implements AnsweringQuestionListAdapter.OnChildClick, View.OnClickListener {
    /**
     * EventBus codes. REFRESH_DATA makes every registered instance whose views exist reload from
     * page one. SEARCH_DATA carries a name string and is used only by the tab at position 6.
     */
    public static int REFRESH_DATA = 2;
    public static int SEARCH_DATA = 5;
    private PullToRefreshListView listview;
    /**
     * Sent only for students; teachers send roleGroupId instead (see getData).
     */
    private String treeId;
    private TextView tvQuestion;
    /**
     * Set from the first page's page count; pull-up stops fetching once pageNo reaches it. For
     * example, with totalPage 3 the first two pull-ups load pages 2 and 3, and the third only
     * shows the all-loaded toast.
     */
    private int totalPage;
    private int pageNo = 1;
    /**
     * True means the next successful response replaces the whole list and adapter and shows the
     * loading dialog; false means it appends a page. It is cleared only after a successful
     * replace.
     */
    private boolean isRefresh = true;
    private LoadingDialog loadingDialog;
    private boolean isTeacher;
    private AnsweringQuestionListAdapter answeringQuestionListAdapter;
    private AnsweringQuestionListBean answeringQuestionListBean;
    /**
     * Tab index: 0–4 pick the "current" filter sent to the server, 5 and 6 always hide the ask
     * button, and 6 is the name-search tab.
     */
    private int position;

    /**
     * Set only by SEARCH_DATA events and sent only by the position 6 tab.
     */
    private String trueName;

    @Override
    protected int setContentView() {
        return R.layout.answering_question_list_fragment;
    }

    @Override
    protected void lazyLoad() {
        // Guarded by the inherited isLoad flag; this creates the dialog and views that getData,
        // showQuestion and onEvent rely on, so they must not run before it.
        if (!isLoad) {
            treeId = getArguments().getString("treeId");
            isTeacher = getArguments().getBoolean("isTeacher");
            position = getArguments().getInt("position");
            loadingDialog = new LoadingDialog(getContext());
            initView(getContentView());
            // The search tab makes no request here; its data arrives only after a SEARCH_DATA
            // event. Until then a pull-up just shows the all-loaded toast, because totalPage is
            // still 0.
            if (position != 6) {
                getData();
            } else {
                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    /**
     * A new adapter is built over the bean's queList each time the list is replaced. Later pages
     * are appended to that same list, so notifyDataSetChanged is enough for them.
     */
    private void initAdapter() {
        answeringQuestionListAdapter = new AnsweringQuestionListAdapter(getContext(), answeringQuestionListBean.getQueList());
        listview.setAdapter(answeringQuestionListAdapter);
        answeringQuestionListAdapter.setOnChildClick(this);
    }

    private void initView(View view) {
        listview = view.findViewById(R.id.listview);
        tvQuestion = view.findViewById(R.id.tv_question);
        tvQuestion.setOnClickListener(this);

        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新时发生的操作
                pageNo = 1;
                // Page one with isRefresh true makes the response replace the list rather than
                // append to it.
                isRefresh = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多时发生的操作
                if (pageNo < totalPage) {
                    // Asks for the next page only while pages remain.
                    pageNo++;
                    getData();
                } else {
                    Toast.makeText(getActivity(), "已全部加载完成", Toast.LENGTH_SHORT).show();
                    // On the last page no request is made, so nothing else ends the pull-up
                    // indicator; it is ended here after one second, alongside the toast.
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
     * Builds the query for the current tab and page and picks the endpoint by role. It then passes
     * element 0 of the returned JSON array to either the replace path or the append path,
     * depending on isRefresh.
     */
    private void getData() {
        if (isRefresh) {
            loadingDialog.show();
        }
        Map<String, String> map = new HashMap<>();
        switch (position) {
            case 0:
                map.put("current", "toAnswer");
                break;
            case 1:
                map.put("current", "ALL");
                break;
            case 2:
                map.put("current", "usual");
                break;
            case 3:
                map.put("current", "myQuestion");
                break;
            case 4:
                map.put("current", "myAnswer");
                break;
            case 5:
                // This works before any bean has loaded, because showQuestion checks position
                // before reading the bean.
                showQuestion();
                break;
            case 6:
                map.put("trueName", trueName);
                showQuestion();
                break;
            default:
                break;
        }
        map.put("courseInfoId", AgentApplication.courseInfoId);
        // Students are scoped by treeId and teachers by roleGroupId; both also send courseInfoId
        // and the page number as "cur".
        if (!isTeacher) {
            map.put("treeId", treeId);
        } else {
            map.put("roleGroupId", AgentApplication.roleGroupId);
        }
        map.put("cur", String.valueOf(pageNo));
        // Teachers call COURSE_QUESTION_LIST with the map only; students call COURSE_RESOURCE_LIST
        // formatted with course id, tree id and page number.
        HttpHelp._get(getActivity(), isTeacher ? ClientHelper.COURSE_QUESTION_LIST : String.format(ClientHelper.COURSE_RESOURCE_LIST, AgentApplication.courseInfoId, treeId, pageNo), map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                listview.onRefreshComplete();
                // An empty body or the literal "false" ends here, after the dialog and indicator
                // are dismissed. The current list and isRefresh stay unchanged.
                if (TextUtils.isEmpty(s) || "false".equals(s)) return;
                JSONArray jsonArray = JSON.parseArray(s);
                if (isRefresh) {
                    isRefresh = false;
                    // Only element 0 of the array is read; the list, page count and tab counts all
                    // come from it.
                    answeringQuestionListBean = JSON.parseObject(jsonArray.getString(0), AnsweringQuestionListBean.class);
                    totalPage = answeringQuestionListBean.getPage().getPageCount();
                    // Titles and ask-button visibility come from this first page only; appended
                    // pages never update them.
                    setPageTitle();
                    showQuestion();
                    initAdapter();
                } else {
                    // This local bean shadows the field. Only its queList is used, appended to the
                    // field's list that the adapter already shows.
                    AnsweringQuestionListBean answeringQuestionListBean = JSON.parseObject(jsonArray.getString(0), AnsweringQuestionListBean.class);
                    AnsweringQuestionListFragment.this.answeringQuestionListBean.getQueList().addAll(answeringQuestionListBean.getQueList());
                    answeringQuestionListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                // isRefresh keeps its value, so after a failed reload the next successful load
                // still replaces the list.
                loadingDialog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    private void showQuestion() {
        // Always hidden on tabs 5 and 6. On other tabs it is visible only when the loaded bean's
        // isAskFlg is true, so those tabs need a bean first.
        tvQuestion.setVisibility(position == 6 || position == 5 ? View.GONE : answeringQuestionListBean.isAskFlg() ? View.VISIBLE : View.GONE);
    }

    private void setPageTitle() {
        //全部列表时申请标题展示个数
        if (position == 1) {
            List<String> list = new ArrayList<>();
            list.add("待回答(" + getMaxNum(answeringQuestionListBean.getToAnswerQuestionCount()) + ")");
            list.add("所有问题(" + getMaxNum(answeringQuestionListBean.getAllQuestionCount()) + ")");
            list.add("常见问题(" + getMaxNum(answeringQuestionListBean.getUsualQuestionCount()) + ")");
            list.add("我的提问(" + getMaxNum(answeringQuestionListBean.getMyQuestionCount()) + ")");
            list.add("我的回答(" + getMaxNum(answeringQuestionListBean.getMyAnswerQuestionCount()) + ")");
            EventBus.getDefault().post(new BaseEventBean(AnsweringQuestionListActivity.REFRESH_TITLE, list));
        }
    }

    private String getMaxNum(int num) {
        // Caps a count at two digits: 42 gives "42", 100 gives "99+".
        return num > 99 ? "99+" : String.valueOf(num);
    }

    /**
     * Here position is the row index and shadows the tab field. judge true adds the user's "same
     * question" mark and false removes it. On success the row is updated locally rather than
     * reloaded: a count of 3 with an empty sameId becomes 4 with sameId "1".
     */
    private void together(final boolean judge, String courseQuestionId, final int position) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("judge", String.valueOf(judge));
        map.put("courseQuestionId", courseQuestionId);
        HttpHelp._get(getActivity(), ClientHelper.QUESTION_SAME, map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                if (judge) {
                    //用于刷新
                    answeringQuestionListBean.getQueList().get(position).setCourseQuestionSameId("1");
                    //用于显示
                    answeringQuestionListBean.getQueList().get(position).setCourseQuestionSameNumber(answeringQuestionListBean.getQueList().get(position).getCourseQuestionSameNumber() + 1);
                } else {
                    answeringQuestionListBean.getQueList().get(position).setCourseQuestionSameId("");
                    answeringQuestionListBean.getQueList().get(position).setCourseQuestionSameNumber(answeringQuestionListBean.getQueList().get(position).getCourseQuestionSameNumber() - 1);
                }
                answeringQuestionListAdapter.notifyDataSetChanged();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Id of the most recently enqueued download; checkDownloadStatus looks up only this id.
     */
    private long downloadId;
    /**
     * Guards both registerReceiver in downloadFile and unregisterReceiver in onDestroy.
     */
    private boolean receiverRegistered;

    @Override
    public void onDownload(final String url, final String fileName) {
        // The download starts only after the user confirms in this dialog.
        final ICCDialog dialog = new ICCDialog(getContext());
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


    private void downloadFile(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Saves under FileUtils.getFileDownloadPath() in public external storage, using the given
        // file name.
        request.setDestinationInExternalPublicDir(FileUtils.getFileDownloadPath(), fileName);
        //开始下载
        downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // A later download overwrites this id, so completion broadcasts from then on are checked
        // against the newest download.
        downloadId = downloadManager.enqueue(request);
        // The receiver is registered once and released in onDestroy.
        if (!receiverRegistered) {
            getContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    //下载广播接收
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every download-complete broadcast triggers a status check of downloadId; the id
            // carried by the intent is not read.
            checkDownloadStatus();
        }
    };
    //下载管理
    DownloadManager downloadManager;

    /**
     * Reads the status row for downloadId and shows a toast only on success or failure. Paused,
     * pending and running states do nothing, and an empty cursor shows nothing.
     */
    private void checkDownloadStatus() {
        //检查下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        //通过downloadId查询下载状态
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (cursor.getInt(columnIndex)) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //完成
                    Toast.makeText(getContext(), "下载完成，请到手机根目录" + FileUtils.getFileDownloadPath() + "文件夹下查看", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        cursor.close();
    }

    @Override
    public void onTogether(int position) {
        // judge is true when the row has no same-question id yet. Each tap therefore toggles:
        // unmarked rows get marked and marked rows get unmarked.
        together(TextUtils.isEmpty(answeringQuestionListBean.getQueList().get(position).getCourseQuestionSameId()), answeringQuestionListBean.getQueList().get(position).getCourseQuestionId() + "", position);
    }

    @Override
    public void onClose(final int position, final MenuLayout menuLayout) {
        final ICCDialog dialog = new ICCDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("确定要关闭问题吗？");
        dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                closeQuestion(position, menuLayout);
            }
        });
        dialog.show();
    }

    @Override
    public void onDelete(final int position, final MenuLayout menuLayout) {
        final ICCDialog dialog = new ICCDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("确定要删除问题吗？删除问题会连同答案一并删除。");
        dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                deleteQuestion(position, menuLayout);
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped row, passing treeId, the role flag and the row's
        // question id.
        Intent intent = new Intent(getContext(), AnsweringQuestionDetailActivity.class);
        intent.putExtra("treeId", treeId);
        intent.putExtra("isTeacher", isTeacher);
        intent.putExtra("courseQuestionId", answeringQuestionListBean.getQueList().get(position).getCourseQuestionId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The ask button opens AnsweringActivity with pageType 2.
        Intent intent = new Intent(getContext(), AnsweringActivity.class);
        intent.putExtra("pageType", 2);
        getActivity().startActivity(intent);
    }

    private void deleteQuestion(final int position, final MenuLayout menuLayout) {
        // Unlike getData, delete sends roleGroupId and courseInfoId whatever the role.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("roleGroupId", AgentApplication.roleGroupId);
        map.put("courseQuestionId", answeringQuestionListBean.getQueList().get(position).getCourseQuestionId());
        map.put("courseInfoId", AgentApplication.courseInfoId);
        final Object item = answeringQuestionListBean.getQueList().get(position);
        HttpHelp._get(getContext(), ClientHelper.DELETE_QUESTION, map, new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                // The row taken when the delete was confirmed is removed by identity, and only
                // when the body is exactly "true".
                if ("true".equals(response)) {
                    menuLayout.smoothClose();
                    answeringQuestionListBean.getQueList().remove(item);
                    answeringQuestionListAdapter.notifyDataSetChanged();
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

    /**
     * Unlike delete, close does not edit the list locally. It posts REFRESH_DATA so every loaded
     * tab reloads from page one.
     */
    private void closeQuestion(final int position, final MenuLayout menuLayout) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseQuestionId", answeringQuestionListBean.getQueList().get(position).getCourseQuestionId());
        HttpHelp._get(getContext(), ClientHelper.CLOSE_QUESTION, map, new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, okhttp3.Response response2) {
                if ("true".equals(response)) {
                    menuLayout.smoothClose();
                    Toast.makeText(getContext(), "关闭成功", Toast.LENGTH_SHORT).show();
                    //刷新列表
                    EventBus.getDefault().post(new BaseEventBean<>(REFRESH_DATA));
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
        // Registers only if not already registered, so a repeated onCreate does not register
        // twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (receiverRegistered) {
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean event) {
        if (loadingDialog == null) return;
        if (event.code == REFRESH_DATA) {
            pageNo = 1;
            isRefresh = true;
            getData();
        } else if (event.code == SEARCH_DATA) {//搜索回调
            // Only the search tab reacts to SEARCH_DATA: the event data becomes the searched name
            // and the list reloads from page one.
            if (position == 6) {
                trueName = (String) event.data;
                pageNo = 1;
                isRefresh = true;
                getData();
            }
        }
    }
}
