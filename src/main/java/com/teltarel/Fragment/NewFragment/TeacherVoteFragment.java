/*
 * Lists a course's votes for a teacher, loaded by an HTTP GET and reloaded on search,
 * pull-to-refresh and deletion. onCreateView reads the arguments and starts initData, whose
 * success callback parses the reply into bean and calls init to build the adapter and item
 * listeners. A long press puts the hosting TeacherVoteActivity into delete mode, where tongji
 * toggles every item's mark and setDetele sends the marked ballot ids for deletion; onKeyDown
 * leaves that mode. After a deletion an EventBus REFRESH_DATA event reaches onEvent, which empties
 * the list and calls initData again.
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

import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.adapters.TeacherVoteListAdapter;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.ui.newActivity.TeacherVoteActivity;
import com.teltarel.ui.newActivity.VoteResultActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherVoteFragment extends Fragment {

    private PullToRefreshListView listView;
    private TeacherVoteBean bean;
    private String courseInfoId;
    private int type;
    private String ballotContent = "";
    private TeacherVoteListAdapter adapter;
    private String courseRoleId;
    private TeacherVoteActivity voteActivity;
    private LoadingDialog loadingDialog;
    /**
     * True while the list is in delete mode; a long press sets it and onKeyDown clears it.
     */
    public boolean isDetele = false;
    private String courseToUserRoleId;
    /**
     * Set by search so that an empty result still replaces the list; init clears it once the
     * adapter is rebuilt.
     */
    private boolean isSearch = false;
    /**
     * Event code posted after a successful deletion and matched in onEvent.
     */
    public static final int REFRESH_DATA = 15;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_vote_fragment, null);
        // The guard avoids registering twice, since EventBus rejects a second register of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // getArguments must be set and hold these keys, or the fragment cannot build its request.
        courseInfoId = getArguments().getString("courseInfoId");
        courseRoleId = getArguments().getString("courseRoleId");
        courseToUserRoleId = getArguments().getString("courseToUserRoleId");
        type = getArguments().getInt("type");
        // The cast requires the host to be TeacherVoteActivity, whose views delete mode shows and
        // hides.
        voteActivity = (TeacherVoteActivity) getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setText("正在加载");
        // The dialog is dismissed by whichever initData callback fires, success or error.
        loadingDialog.show();
        initData();
        return view;
    }

    /**
     * Sends the course id, the type as text, the current search text and the course-to-user role
     * id; it runs on creation, pull refresh, search and the refresh event.
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", courseInfoId);
        map.put("type", type + "");
        map.put("ballotContent", ballotContent);
        map.put("courseToUserRoleId", courseToUserRoleId);
        HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_VOTE_ALL, map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String response, Call call, Response response1) {
                // The whole reply replaces bean, so item marks from an earlier load are dropped.
                bean = JSON.parseObject(response, TeacherVoteBean.class);
                init();
                loadingDialog.dismiss();
                // Ends the pull-to-refresh spinner whether or not the load came from a pull.
                listView.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String arg0, Call arg1, Response arg2) {
                super.iccOnRrror(arg0, arg1, arg2);
                loadingDialog.dismiss();
                listView.onRefreshComplete();
            }
        });
    }

    private void init() {
        // With no votes and no search in progress the old adapter stays untouched and no refresh
        // listener is set; the hint appears only for type 0. An empty search result passes because
        // isSearch is true, so the list is replaced with an empty one.
        if (bean.list.size() == 0 && !isSearch) {
            if (type == 0) {
                Toast.makeText(getActivity(), "暂无投票数据，请先发布投票", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        isSearch = false;
        adapter = new TeacherVoteListAdapter(getActivity(), bean, voteActivity.txtDeteleNum, isDetele, courseInfoId);
        listView.setAdapter(adapter);
        adapter.setonLongClick(new TeacherVoteListAdapter.OnLongItemClick() {
            @Override
            public void onLongItemClick(int position) {
                // Only the first long press enters delete mode; later ones do nothing until
                // onKeyDown resets the flag.
                if (!isDetele) {
                    isDetele = true;
                    // Paging is locked and the pull gesture disabled so the user stays on this
                    // page and list while marking items.
                    voteActivity.viewpage.setPagingEnabled(false);
                    voteActivity.headerview.setVisibility(View.GONE);
                    voteActivity.viewTabs.setVisibility(View.GONE);
                    voteActivity.viewDetele.setVisibility(View.VISIBLE);
                    voteActivity.txtXinjian.setVisibility(View.VISIBLE);

                    voteActivity.txtXinjian.setText("删除");
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Counts items already marked, since marks stay on the beans until the next
                    // load; for example two of five marked shows 2.
                    int count = 0;
                    for (TeacherVoteBean.ListBean bean1 : bean.list) {
                        if (bean1.isDetele) {
                            count++;
                        }
                    }
                    voteActivity.txtDeteleNum.setText(count + "");
                    adapter.isDetele = true;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), VoteResultActivity.class);
                intent.putExtra("courseInfoId", courseInfoId);
                // The ballot id is sent as a string, and the whole list item is attached for the
                // result screen.
                intent.putExtra("ballotId", bean.list.get(position).ballotId + "");
                intent.putExtra("ballotInfo", bean.list.get(position));
                startActivity(intent);
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull refresh clears the search text before reloading.
                ballotContent = "";
                initData();
            }
        });
    }

    /**
     * Leaves delete mode by restoring paging, tabs, header, button label and pull refresh. Returns
     * false when it did so and true when delete mode was not active; the adapter exists whenever
     * delete mode is active.
     */
    public boolean onKeyDown() {
        if (isDetele) {
            isDetele = false;
            voteActivity.viewpage.setPagingEnabled(true);
            voteActivity.viewDetele.setVisibility(View.GONE);
            voteActivity.viewTabs.setVisibility(View.VISIBLE);
            voteActivity.headerview.setVisibility(View.VISIBLE);
            voteActivity.txtXinjian.setText("新建投票");
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            adapter.isDetele = false;
            adapter.notifyDataSetChanged();
            return false;
        }
        return true;
    }

    /**
     * Toggles select-all: if every item is marked it unmarks them all and shows 0, otherwise it
     * marks them all and shows the list size. For example three items with two marked become three
     * marked and the count reads 3; an empty list counts as all marked and shows 0.
     */
    public void tongji() {
        boolean isAll = true;
        for (TeacherVoteBean.ListBean bean1 : bean.list) {
            isAll &= bean1.isDetele;
        }
        if (isAll) {
            for (TeacherVoteBean.ListBean bean1 : bean.list) {
                bean1.isDetele = false;
            }
            voteActivity.txtDeteleNum.setText(0 + "");
        } else {
            for (TeacherVoteBean.ListBean bean1 : bean.list) {
                bean1.isDetele = true;
            }
            voteActivity.txtDeteleNum.setText(bean.list.size() + "");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation first; only the yes button collects the marked ballot ids and sends
     * them.
     */
    public void setDetele() {
        final ICCDialog dialog = new ICCDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setMessage("确认删除所选项？");
        dialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                List<String> listid = new ArrayList<>();
                for (TeacherVoteBean.ListBean bean1 : bean.list) {
                    if (bean1.isDetele) {
                        listid.add(bean1.ballotId + "");
                    }
                }
                loadingDialog.setText("正在删除");
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("courseInfoId", courseInfoId);
                map.put("ballotIds", getRoleIdList(listid));
                HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_VOTE_DETELE, map, new ICCCallback1(getActivity()) {
                    @Override
                    public void iccOnSuccess(String response, Call call, Response response1) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // On success delete mode is left and REFRESH_DATA is posted; this
                        // fragment's own onEvent then reloads, and that load's callback dismisses
                        // the loading dialog.
                        onKeyDown();
                        EventBus.getDefault().post(new BaseEventBean<>(REFRESH_DATA));
                    }

                    @Override
                    public void iccOnRrror(String arg0, Call arg1, Response arg2) {
                        super.iccOnRrror(arg0, arg1, arg2);
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Joins the strings with ";" and drops the trailing separator, e.g. ["3", "7"] builds "3;7;"
     * and returns "3;7"; an empty list returns early, before substring could be called with -1.
     */
    private String getRoleIdList(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();
        if (list.size() == 0) {
            return "";
        }
        for (String s : list) {
            stringBuffer.append(s + ";");
        }
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    /**
     * Marks the request as a search so init replaces the list even when nothing matches.
     */
    public void search(String content) {
        isSearch = true;
        ballotContent = content;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sticky, so an event posted earlier is also delivered on registering; MAIN keeps the list and
     * adapter updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean bean1) {
        if (bean1.code == REFRESH_DATA) {
            // Clearing first blanks the shown list until the reload arrives; the null checks cover
            // an event that comes before any load has succeeded.
            if (bean != null) {
                if (bean.list != null) {
                    bean.list.clear();
                    // the adapter is only created once a non-empty list has been loaded
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            initData();
        }
    }
}
