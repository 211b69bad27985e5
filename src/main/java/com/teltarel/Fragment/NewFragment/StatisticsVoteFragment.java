/*
 * Shows a pull-to-refresh list of teacher vote records for one course and opens a result screen
 * for the tapped vote. onCreateView reads the course id from the arguments and starts the first
 * load. initData sends the course id, a fixed type of "0" and the current search date; on success
 * it parses the reply into bean and calls init, which builds a new adapter and sets the listeners
 * again. A pull clears the date filter and reloads, and search sets the filter and reloads, so
 * bean and searchDate are the state every path shares.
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

import com.teltarel.R;
import com.teltarel.adapters.StatisticsVoteFragmentAdatper;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.ui.newActivity.VoteResultActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StatisticsVoteFragment extends Fragment {
    private String courseInfoId;
    private String searchDate;
    private PullToRefreshListView listView;
    private StatisticsVoteFragmentAdatper adapter;
    private TeacherVoteBean bean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_vote_fragment,null);
        listView = view.findViewById(R.id.listview);
        // Only pulling down from the top is enabled, so the refresh listener set in init is the
        // only gesture that reloads the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        courseInfoId = getArguments().getString("id");
        initData();
        return view;
    }

    private void initData(){
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId",courseInfoId);
        map.put("type","0");
        map.put("searchDate",searchDate);
        // The refresh spinner is stopped in both callbacks, so a failed pull does not leave it
        // running.
        HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_VOTE_ALL, map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                bean = JSON.parseObject(s, TeacherVoteBean.class);
                init();
                listView.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String s, Call call, Response response) {
                listView.onRefreshComplete();
            }
        });

    }

    private void init(){
        adapter = new StatisticsVoteFragmentAdatper(bean,getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VoteResultActivity.class);
                intent.putExtra("courseInfoId",courseInfoId);
                // Positions are one higher than list indexes because the pull-to-refresh list
                // counts its header row, so tapping position 1 reads bean.list index 0. The ballot
                // id is turned into a string by appending an empty string, and the whole list
                // entry is passed along as well.
                intent.putExtra("ballotId",bean.list.get(position - 1).ballotId + "");
                intent.putExtra("ballotInfo", bean.list.get(position - 1));
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the date makes a pull reload the unfiltered list instead of repeating
                // the last search.
                searchDate = "";
                initData();
            }
        });
    }

    public void search(String searchDate){
        this.searchDate = searchDate;
        initData();
    }

}
