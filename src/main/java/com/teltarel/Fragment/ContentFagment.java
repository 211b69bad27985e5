/*
 * Lists the user's courses page by page in a pull-to-refresh list, optionally filtered by a
 * course-title search, and opens a teacher or student screen when a course is tapped. requestData
 * posts the page number curPager and the filter courseTileLike with the session cookie, and its
 * callback appends that page to datas and refreshes the adapter. Pull-down, refresh() and search()
 * reset to page 1 first, while pull-up advances curPager until it reaches endPager from the reply.
 * onCreateView must run before search, refresh or showEmptyView, since they use the dialog and
 * views it creates.
 */
package com.teltarel.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.teltarel.adapters.LazyAdapter1;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.ContentSearchActivity;
import com.teltarel.ui.newActivity.StudentActivity;
import com.teltarel.ui.newActivity.TeacherActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.ToHomeDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFagment extends Fragment {
    private PullToRefreshListView listView = null;
    private LoadingDialog loadingDialog;
    // 显示当前页数
    private int curPager = 1;
    // 显示最后的页数
    private int endPager = 1;
    // 显示当前查询的条件
    private String courseTileLike = "";
    /**
     * Cleared once a reply yields a non-empty list; nothing in this class sets it back to true.
     */
    public boolean ishasFresh = true;

    private TextView tvEmpty = null;

    /**
     * Needs the views from onCreateView; hides the list in favour of the empty text.
     */
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Restarts from page 1: the old items are cleared and the adapter notified first, so the list
     * is empty until the new page arrives.
     */
    public void refresh() {
        curPager = 1;
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        requestData();
    }

    public void search(String title) {
        // The request callback dismisses this dialog on success, on a parse error and on failure.
        loadingDialog.show();
        courseTileLike = title;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, null, true);
        loadingDialog = new LoadingDialog(getContext());
        listView = (PullToRefreshListView) view.findViewById(R.id.list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        Bundle data = getArguments();
        // getArguments must not be null here. In search mode no request is sent until search
        // supplies a title.
        boolean isSearch = data.getBoolean("isSearch", false);
        if (!isSearch) {
            requestData();
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same reset as refresh().
                curPager = 1;
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages are 1-based; with endPager 3, pulls from page 1 fetch page 2 and then 3,
                // and a further pull only shows the all-loaded toast.
                if (curPager < endPager) {
                    curPager++;
                    requestData();
                } else {
                    Toast.makeText(getActivity(), "已全部加载完成", Toast.LENGTH_SHORT).show();
                    // No request will complete this pull, so the refresh header is closed here one
                    // second later.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        // Divider height of 12 density-independent pixels converted to pixels; at density 2.0 it
        // is 24.
        listView.getRefreshableView().setDividerHeight((int) (12 * getResources().getDisplayMetrics().density));
        // 跳转
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Click positions are one higher than datas indexes, so position 1 is
                // datas.get(0). A course with two roles asks which one to enter; otherwise its
                // single role decides.
                if (datas.get(position - 1).courseRoleList.size() == 2) {
                    final ToHomeDialog toHomeDialog = new ToHomeDialog(getActivity());
                    toHomeDialog.show();
                    toHomeDialog.setOnClik(new ToHomeDialog.OnListener() {
                        @Override
                        public void onClik(int witchOne) {
                            // Takes the role whose roleGroupId matches the choice: with roles [4,
                            // 3] and choice 3, index 0 does not match, so index 1 is used.
                            ContentBean.CourseRoleListBean role = datas.get(position - 1).courseRoleList.get(datas.get(position - 1).courseRoleList.get(0).roleGroupId == witchOne ? 0 : 1);
                            // Choice 3 opens TeacherActivity and 4 opens StudentActivity, each
                            // only for courseState 0; state 1 shows not-yet-started and any other
                            // state shows course ended, review on a computer. Any other choice
                            // leaves the dialog open with a prompt to pick a role.
                            if (witchOne == 3) {
                                if (role.courseState == 0) {
                                    Intent intent = new Intent(getContext(), TeacherActivity.class);
                                    // The whole ContentBean goes in the "data" extra, so it must
                                    // be Serializable.
                                    intent.putExtra("data", (Serializable) datas.get(position - 1));
                                    startActivity(intent);
                                    judgePage();
                                    toHomeDialog.dismiss();
                                } else if (role.courseState == 1) {
                                    toHomeDialog.dismiss();
                                    T.showShort(getActivity(), "课程还未开始");

                                } else {
                                    toHomeDialog.dismiss();
                                    T.showShort(getActivity(), "课程已结束，请在电脑端进行课程回顾");
                                }
                            } else if (witchOne == 4) {
                                if (role.courseState == 0) {
                                    Intent intent = new Intent(getContext(), StudentActivity.class);
                                    intent.putExtra("data", (Serializable) datas.get(position - 1));
                                    startActivity(intent);
                                    judgePage();
                                    toHomeDialog.dismiss();
                                } else if (role.courseState == 1) {
                                    toHomeDialog.dismiss();

                                    T.showShort(getActivity(), "课程还未开始");

                                } else {
                                    toHomeDialog.dismiss();
                                    T.showShort(getActivity(), "课程已结束，请在电脑端进行课程回顾");
                                }
                            } else {
                                Toast.makeText(getActivity(), "请选择角色", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Single role: roleGroupId 3 goes to TeacherActivity and any other value to
                    // StudentActivity, under the same courseState rules as above.
                    if (datas.get(position - 1).courseRoleList.get(0).roleGroupId == 3) {
                        if (datas.get(position - 1).courseRoleList.get(0).courseState == 0) {
                            Intent intent = new Intent(getActivity(), TeacherActivity.class);
                            intent.putExtra("data", (Serializable) datas.get(position - 1));
                            startActivity(intent);
                            judgePage();
                        } else if (datas.get(position - 1).courseRoleList.get(0).courseState == 1) {
                            T.showShort(getActivity(), "课程还未开始");
                        } else {
                            T.showShort(getActivity(), "课程已结束，请在电脑端进行课程回顾");

                        }
                        // 老师角色
                    } else {
                        if (datas.get(position - 1).courseRoleList.get(0).courseState == 0) {
                            Intent intent = new Intent(getActivity(), StudentActivity.class);
                            intent.putExtra("data", (Serializable) datas.get(position - 1));
                            startActivity(intent);
                            judgePage();
                        } else if (datas.get(position - 1).courseRoleList.get(0).courseState == 1) {
                            T.showShort(getActivity(), "课程还未开始");

                        } else {
                            T.showShort(getActivity(), "课程已结束，请在电脑端进行课程回顾");
                        }

                    }
                }

            }
        });


        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        // If datas still holds items from before the view was recreated, they are shown at once
        // with a new adapter instead of waiting for a reply.
        if (datas != null && !datas.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            adapter = new LazyAdapter1(getActivity(), datas);
            listView.setAdapter(adapter);
        }
        return view;
    }


    /**
     * Holds every page loaded since the last reset; the adapter is built on this same list, so
     * changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<ContentBean> datas = new ArrayList<>();
    private LazyAdapter1 adapter = null;

    public void requestData() {

        // The filter is URI-encoded into the query string, the request is tagged with this
        // fragment, and the Cookie header joins the application's sessionId and route values.
        PostRequest request = OkGo.post(ClientHelper.SERVER_HOST + "selectMyCourseListICCApp.action?cur=" + curPager + "&" +
                "courseTileLike=" + Uri.encode(courseTileLike)).tag(this).headers
                ("Cookie", "JSESSIONID=" + AgentApplication.getmApplication().sessionId + ";SERVERID=" + AgentApplication
                        .getmApplication().route);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An empty body hides both the list and the empty text, and stops the refresh and
                // dialog without touching datas or endPager.
                if (TextUtils.isEmpty(s)) {
                    listView.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    loadingDialog.dismiss();
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // Expected reply: an array whose first object holds myMobileCourseList as a
                    // JSON string and a page object with pageCount; a missing key throws
                    // JSONException, handled below.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    String json = object.getString("myMobileCourseList");
                    JSONObject jsonObject1 = object.getJSONObject("page");
                    endPager = jsonObject1.getInt("pageCount");
                    // The parsed page is added to datas (emptied when page 1 arrives, so two loads
                    // of it show it once) and the adapter is refreshed, so the list shows every
                    // page fetched so far.
                    if (curPager == 1) {
                        datas.clear();
                    }
                    datas.addAll(JSON.parseArray(json, ContentBean.class));
                    listView.onRefreshComplete();
                    // datas is never null here, so this branch depends only on whether anything
                    // has been loaded.
                    if (datas == null || datas.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    } else {
                        ishasFresh = false;
                        listView.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        // A new adapter is set for page 1 or when none exists yet; later pages
                        // only notify the existing adapter.
                        if (adapter == null || curPager == 1) {
                            adapter = new LazyAdapter1(getActivity(), datas);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    listView.onRefreshComplete();
                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    // A parse error leaves datas and the list as they were and only stops the
                    // refresh and dialog.
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request ends the refresh and dialog without a message; curPager keeps
                // any increment made by the pull-up.
                super.onError(call, response, e);
                listView.onRefreshComplete();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * When the list lives in ContentSearchActivity, opening a course also finishes that activity,
     * so going back from the course skips the search screen.
     */
    private void judgePage() {
        Activity activity = getActivity();
        if (activity instanceof ContentSearchActivity) {
            activity.finish();
        }
    }
}
