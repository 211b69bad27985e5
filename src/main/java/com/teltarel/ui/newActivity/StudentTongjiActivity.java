/*
 * Shows statistics for one self-test: a summary line with the number of participants and tests,
 * and a pull-to-refresh list of people. initData fetches the statistics filtered by stuNameLike,
 * and init writes the summary, builds the adapter and wires up the list. Tapping a row opens that
 * person's records in ZiceJiluActivity1. Searching changes the name filter and reloads, while
 * pulling the list first calls a refresh endpoint and reloads only after it succeeds.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.adapters.StudentTongjiAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentTongjiBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.SearchDialog;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class StudentTongjiActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView headerview;
    private TextView txtRenshu;
    private ImageView imgSearch;
    private PullToRefreshListView listview;
    /**
     * Name filter sent with every statistics request; it starts empty and keeps the last searched
     * text, so later pull-to-refresh reloads stay filtered.
     */
    private String stuNameLike = "";
    private String title;

    private LoadingDialog loadingDiaglog;
    private StudentTongjiBean bean;
    private StudentTongjiAdapter adapter;
    private String selfExamId;
    private String courseRoleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_tongji_activity);

        title = getIntent().getStringExtra("title");
        selfExamId = getIntent().getStringExtra("selfExamId");
        courseRoleId = getIntent().getStringExtra("courseRoleId");

        initView();
        initHead();
        // Runs after initView, which creates the loading dialog this call shows.
        initData();
    }

    private void initData(){
        loadingDiaglog.show();

        Map<String,String>params = new HashMap<>();
        params.put("selfExamId",selfExamId);
        params.put("courseRoleId",courseRoleId);
        params.put("stuNameLike",stuNameLike);

        HttpHelp._get(this, ClientHelper.GET_TEACHER_ZICE_TONGJI, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String arg0, Call arg1, Response arg2) {
                loadingDiaglog.dismiss();
                // Completing the refresh in both callbacks ends a pull started from the list,
                // whether the request succeeds or fails.
                listview.onRefreshComplete();

                // Each successful load parses a new bean, and init then replaces the adapter and
                // re-attaches both listeners.
                bean = JSON.parseObject(arg0, StudentTongjiBean.class);
                init();

            }
            @Override
            public void iccOnRrror(String arg0, Call arg1, Response arg2) {
                super.iccOnRrror(arg0, arg1, arg2);
                loadingDiaglog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }

    private void init() {
        // Example: stuCount 12 and testCount 30 give a line saying 12 people took part in this
        // self-test, with 30 tests in all.
        txtRenshu.setText("本次自测参与"+bean.stuCount+"人，共测试"+bean.testCount+"次。");

        adapter = new StudentTongjiAdapter(bean.personList,this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the chosen person, together with the exam id, course role and title,
                // along to the record screen.
                Intent intent = new Intent(StudentTongjiActivity.this,ZiceJiluActivity1.class);
                // the pull-to-refresh header takes the first row
                intent.putExtra("data",bean.personList.get(position-1));
                intent.putExtra("selfExamId",selfExamId);
                intent.putExtra("courseRoleId",courseRoleId);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
        // A pull triggers refresh(), which reloads through initData only after the refresh
        // endpoint succeeds.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
    }

    private void initView() {
        loadingDiaglog = new LoadingDialog(this);

        headerview = (HeaderView) findViewById(R.id.headerview);
        txtRenshu = (TextView) findViewById(R.id.txt_renshu);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        imgSearch.setOnClickListener(this);
    }

    private void initHead() {
        headerview.setTitle(title);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search icon uses this listener, so every click opens a new name search dialog.
        SearchDialog dialog = new SearchDialog(this);
        dialog.setType(SearchDialog.YELLOW);
        dialog.setHint("搜索用户名");
        dialog.show();
        dialog.setOnClik(new SearchDialog.OnClik() {
            @Override
            public void onClik(String text) {
                stuNameLike = text;
                initData();
            }
        });
    }

    private void refresh() {
        // On success this dialog stays up until the initData callback dismisses it; on error it is
        // dismissed here.
        loadingDiaglog.show();

        Map<String,String>params = new HashMap<>();
        params.put("selfExamId",selfExamId);
        // Unlike initData, this request takes the course id from the application-wide
        // AgentApplication.courseInfoId rather than from the intent.
        params.put("courseInfoId", AgentApplication.courseInfoId);

        HttpHelp._get(this, ClientHelper.REFRESH_SELF, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String arg0, Call arg1, Response arg2) {
                initData();
                // After the reload starts, an event with code 9 is posted on the default EventBus
                // for any subscribers elsewhere in the app.
                EventBus.getDefault().post(new BaseEventBean<>(9));
            }
            @Override
            public void iccOnRrror(String arg0, Call arg1, Response arg2) {
                super.iccOnRrror(arg0, arg1, arg2);
                loadingDiaglog.dismiss();
                listview.onRefreshComplete();
            }
        });
    }
}
