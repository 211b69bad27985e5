/*
 * Lists the self-tests of a course for a student and sends each tap either to taking the test or
 * to its answer records. onCreateView reads the course ids and selectType from the arguments and
 * calls initView, which has to run first because it creates the loading dialog shown next, then
 * starts initData. Each successful load parses the reply into bean and calls init. init builds a
 * new adapter and sets three handlers: the adapter's button callback for starting a test, the row
 * tap for records, and pull-to-refresh. search sets the title filter and reloads, and a pull
 * clears it and reloads.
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
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.StudentSelfTestAdapter;
import com.teltarel.model.StudentSelfTestBean;
import com.teltarel.ui.DoTestActivity1;
import com.teltarel.ui.newActivity.ZiceJiluActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StudentSelfTestFragment extends Fragment {
    private StudentSelfTestAdapter adapter;
    private PullToRefreshListView listview;
    private StudentSelfTestBean bean;
    private String courseInfoId;
    private String courseRoleId;
    private String courseToUserRoleId;
    private int selectType;
    private LoadingDialog loadingDialog;
    /**
     * This stays null until search or a pull sets it, and it is sent as the title filter.
     */
    private String selfExamTitleLike = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.student_self_test_fragment1, null);
        courseInfoId = getArguments().getString("courseInfoId");
        courseRoleId = getArguments().getString("courseRoleId");
        courseToUserRoleId = getArguments().getString("courseToUserRoleId");
        // getInt returns 0 when the argument is absent, and the value is sent to the server as a
        // string.
        selectType = getArguments().getInt("selectType");
        initView(view);
        loadingDialog.show();
        initData();
        return view;
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId",courseInfoId);
        map.put("courseRoleId",courseRoleId);
        map.put("courseToUserRoleId",courseToUserRoleId);
        map.put("selectType",selectType + "");
        map.put("selfExamTitleLike",selfExamTitleLike);
        HttpHelp._get(getActivity(), ClientHelper.GET_STUDENT_SELF_TEST_LIST, map, new ICCCallback1(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                bean = JSON.parseObject(s,StudentSelfTestBean.class);
                init();
                listview.onRefreshComplete();
            }

            @Override
            public void iccOnRrror(String msg, Call call, Response response) {
                super.iccOnRrror(msg, call, response);
                loadingDialog.dismiss();
                listview.onRefreshComplete();

            }
        });

    }

    private void init(){
        adapter = new StudentSelfTestAdapter(getActivity(),bean);
        listview.setAdapter(adapter);
        adapter.setOnZiceClik(new StudentSelfTestAdapter.ZiceClik() {
            @Override
            public void onZiceClik(final int position) {
                // The adapter reports its own item index, so no header offset is applied here. A
                // repeatNumber of 0 skips the limit; otherwise reaching the limit blocks the test.
                // Example: repeatNumber 3 and appExamCount 3 gives 3 >= 3 and the limit toast,
                // while appExamCount 2 passes on. The limit is checked before usability, so a
                // used-up test that is also unusable shows the limit message.
                if(bean.selfExamInfoList.get(position).repeatNumber!=0&&bean.selfExamInfoList.get(position).appExamCount>=bean.selfExamInfoList.get(position).repeatNumber ){
                    Toast.makeText(getActivity(),"您的答题次数已达到最高上限，无法继续答题",Toast.LENGTH_SHORT).show();
                    return ;
                }

                if(!bean.selfExamInfoList.get(position).isUsable){
                    Toast.makeText(getContext(),getContext().getText(R.string.test_prompt),  Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(getActivity(),DoTestActivity1.class);
                intent.putExtra("courseIdInfo",courseInfoId);
                intent.putExtra("selfExamId", bean.selfExamInfoList.get(position).selfExamId + "");
                intent.putExtra("treeId",courseToUserRoleId);
                intent.putExtra("title",bean.selfExamInfoList.get(position).selfExamTitle);
                // getDataByTestId is true only when toTactics is non-empty; TextUtils.isEmpty
                // treats null and empty alike.
                intent.putExtra("getDataByTestId",!TextUtils.isEmpty(bean.selfExamInfoList.get(position).toTactics));
                startActivity(intent);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include the pull-to-refresh header, so position 1 maps to list
                // index 0.
                int itemPosition = position - 1;
                try {
                    // An unusable test is rejected before the time check. dateToStamp turns
                    // beginDate into a millisecond string that is compared with the current clock.
                    // Once the start has passed, the records screen opens with the test's counts
                    // and times; otherwise a not-started toast appears.
                    if (!bean.selfExamInfoList.get(itemPosition).isUsable)
                    {
                        Toast.makeText(getContext(), getContext().getText(R.string.test_prompt), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //判断是否过时间
                    if(System.currentTimeMillis() > Long.parseLong(StudentSelfTestAdapter.dateToStamp(bean.selfExamInfoList.get(itemPosition).beginDate))){
                        //跳转到答题记录
                        Intent intent = new Intent(getActivity(), ZiceJiluActivity.class);
                        intent.putExtra("courseIdInfo",courseInfoId);
                        intent.putExtra("courseRoleId",courseRoleId);
                        intent.putExtra("treeId",courseToUserRoleId);
                        intent.putExtra("title",bean.selfExamInfoList.get(itemPosition).selfExamTitle);
                        intent.putExtra("getDataByTestId",!TextUtils.isEmpty(bean.selfExamInfoList.get(itemPosition).toTactics));
                        intent.putExtra("selfExamId", bean.selfExamInfoList.get(itemPosition).selfExamId + "");
                        intent.putExtra("courseToUserRoleId",courseToUserRoleId);
                        // answerTime, appExamCount and repeatNumber are sent as strings by
                        // appending an empty string, while endDate is passed as given.
                        intent.putExtra("time",bean.selfExamInfoList.get(itemPosition).answerTime + "");
                        intent.putExtra("num",bean.selfExamInfoList.get(itemPosition).appExamCount + "");
                        intent.putExtra("allnum",bean.selfExamInfoList.get(itemPosition).repeatNumber + "");
                        intent.putExtra("endtime",bean.selfExamInfoList.get(itemPosition).endDate);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(),"自测尚未开始",Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    // If dateToStamp cannot parse beginDate, only the stack trace is logged, so
                    // the tap has no visible effect.
                    e.printStackTrace();
                }
            }
        });

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the filter makes a pull reload all tests.
                selfExamTitleLike = "";
                initData();
            }
        });
    }

    private void initView(View view) {
        loadingDialog = new LoadingDialog(getActivity());
        listview = (PullToRefreshListView)view.findViewById(R.id.listview);
    }

    public void search(String selfExamTitleLike){
        this.selfExamTitleLike = selfExamTitleLike;
        initData();
    }
}
