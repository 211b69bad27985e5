/*
 * Pages through per-student ballot statistics fetched from the server. onCreateView reads the
 * arguments and builds the list with a header and a paging footer. onResume loads the current
 * page, and the previous and next buttons and the page-number field each request another page
 * through initData. A successful, non-empty response replaces the adapter and updates curPage,
 * maxPage, the page text and the arrow visibility. curPage and maxPage change only there, so every
 * navigation check uses the last page that actually loaded.
 */
package com.teltarel.Fragment.NewFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.BallotedStudentsStatisticsAdapter;
import com.teltarel.model.BallotedStudentsBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分页显示参与投票的学生统计列表
 */
public class BallotedStudentsFragment extends Fragment implements View.OnClickListener {
    private ListView listviewid;
    private LoadingDialog loadingDialog;
    private BallotedStudentsStatisticsAdapter ballotedStudentsAdapter;
    private int type = 0;
    /**
     * Last loaded page, starting at 1; only a non-empty response overwrites it, so a failed or
     * empty request leaves it unchanged.
     */
    private int curPage = 1;
    /**
     * True only when userType is "cy"; it shows the record-time header and is passed to the
     * adapter.
     */
    private boolean balloted = false;
    private String ballotId;
    /**
     * Page count from the last non-empty response; until one arrives it is 1, so the next-page
     * button is refused.
     */
    private int maxPage = 1;
    private String courseInfoId;
    private String statisticType;
    private String userType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.balloted_students_fragment, null);
        Bundle arguments = getArguments();
        // The arguments must carry courseInfoId, ballotId and userType; a null userType fails at
        // the equals check below.
        courseInfoId = arguments.getString("courseInfoId");
        ballotId = arguments.getString("ballotId");
        statisticType = "stu";
        userType = arguments.getString("userType");
        if (userType.equals("cy"))
            balloted = true;
        initView(view);

        return view;
    }


    /**
     * The parameter is the requested page and shadows the field; the field is updated only in the
     * success callback.
     */
    private void initData(int curPage) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("courseInfoId", courseInfoId);
        params.put("ballotId", ballotId);
        params.put("statisticType", statisticType);
        params.put("userType", userType);
        params.put("cur", String.valueOf(curPage));
        HttpHelp._get(getActivity(), ClientHelper.GET_TEACHER_VOTE_RESULT, params, new ICCCallback(getActivity()) {
            @Override
            public void iccOnSuccess(String s, Call call, okhttp3.Response response) {
                BallotedStudentsBean ballotedStudentsBean = JSON.parseObject(s, BallotedStudentsBean.class);
                // A null or empty user list leaves the adapter, paging fields and controls as they
                // were; only the dialog is dismissed.
                if (ballotedStudentsBean.userInfoList != null && ballotedStudentsBean.userInfoList.size() > 0) {
                    ballotedStudentsAdapter = new BallotedStudentsStatisticsAdapter(getActivity(), ballotedStudentsBean, balloted);
                    BallotedStudentsFragment.this.curPage = ballotedStudentsBean.page.cur;
                    // Inside this callback curPage resolves to initData's parameter, the requested
                    // page, not the field assigned just above; requesting page 3 shows " 3".
                    et_current_page.setText(" " + curPage);
                    maxPage = ballotedStudentsBean.page.pageCount;
                    tv_total_page.setText(" / " + maxPage + " ");
                    // Example: page 1 of 3 hides previous and shows next; page 3 of 3 shows
                    // previous and hides next.
                    if (curPage >= maxPage) {
                        tv_next_page.setVisibility(View.GONE);
                    } else {
                        tv_next_page.setVisibility(View.VISIBLE);
                    }
                    if (curPage <= 1) {
                        tv_pre_page.setVisibility(View.GONE);
                    } else {
                        tv_pre_page.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter per page replaces the whole list content.
                    listviewid.setAdapter(ballotedStudentsAdapter);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void iccOnRrror(String s, Call call, okhttp3.Response response) {
                // On error nothing but the dialog changes, so the previous page stays displayed.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from staying on screen after the fragment is destroyed.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the current page each time the fragment resumes, including the first time it
        // is shown.
        initData(curPage);
    }


    /**
     * Header and footer views, assigned in initView and updated by the success callback.
     */
    TextView tv_ballot_record_time;
    EditText et_current_page;
    TextView tv_pre_page;
    TextView tv_next_page;
    TextView tv_total_page;


    /**
     * Must run after balloted is set, since the header visibility depends on it; onCreateView
     * keeps that order.
     */
    private void initView(View view) {
        listviewid = (ListView) view.findViewById(R.id.studentslist);
        loadingDialog = new LoadingDialog(getActivity());
        View viewhead = LayoutInflater.from(getActivity()).inflate(R.layout.balloted_students_item_header, null);
        View viewfoot = LayoutInflater.from(getActivity()).inflate(R.layout.balloted_students_item_footer, null);
        listviewid.addHeaderView(viewhead);


        tv_ballot_record_time = (TextView) viewhead.findViewById(R.id.tv_ballot_record_time);
        if (balloted)
            tv_ballot_record_time.setVisibility(View.VISIBLE);
        else
            tv_ballot_record_time.setVisibility(View.GONE);


        et_current_page = (EditText) viewfoot.findViewById(R.id.et_current_page1);
        tv_total_page = (TextView) viewfoot.findViewById(R.id.tv_total_page);
        tv_pre_page = (TextView) viewfoot.findViewById(R.id.tv_pre_page);
        tv_pre_page.setOnClickListener(this);
        tv_next_page = (TextView) viewfoot.findViewById(R.id.tv_next_page);
        tv_next_page.setOnClickListener(this);
        et_current_page.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The field submits on the keyboard's search action; returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    int pre_curPage = curPage;
                    try {
                        // Non-numeric input throws, the exception is printed, and no request is
                        // made.
                        int current_page = Integer.parseInt(et_current_page.getText().toString().trim());
                        // Checked in order: same page, above maxPage, zero or below. Example with
                        // curPage 2 and maxPage 5: typing 7 shows a toast, while typing 4 requests
                        // page 4.
                        if (current_page == curPage) {
                            Toast.makeText(getActivity(), "当前页已是您要跳转页", Toast.LENGTH_LONG).show();
                        } else if (current_page > maxPage) {
                            Toast.makeText(getActivity(), "跳转页不能大于最大页数" + maxPage, Toast.LENGTH_LONG).show();
                        } else if (current_page <= 0) {
                            Toast.makeText(getActivity(), "跳转页不能为小于零", Toast.LENGTH_LONG).show();
                        } else {
                            initData(current_page);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Resets the text to the loaded page at once; the request is asynchronous, so
                    // the new number appears only when its response arrives.
                    et_current_page.setText(" " + curPage);
                    return true;
                }
                return false;
            }
        });

        listviewid.addFooterView(viewfoot);

    }


    @Override
    public void onClick(View v) {
        // Previous and next move one step from the last loaded page, and show a toast instead at
        // either bound.
        switch (v.getId()) {
            case R.id.tv_pre_page:
                if (curPage <= 1) {
                    Toast.makeText(getActivity(), "已经是第一页了", Toast.LENGTH_SHORT).show();
                } else {
                    initData(curPage - 1);
                }
                break;
            case R.id.tv_next_page:
                if (curPage < maxPage) {
                    initData(curPage + 1);
                } else {
                    Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Four fixed header labels held as a static array.
     */
    private static final String[] infos={"用户名","真实姓名","院系","提交时间"};



}
