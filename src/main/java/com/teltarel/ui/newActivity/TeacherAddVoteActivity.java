/*
 * Builds the teacher's form for creating a vote in a course, or for editing one when a ballotId
 * extra is present. onCreate binds the views, then init seeds two blank options, shows a loading
 * dialog and fetches the course roles (and the stored vote when editing) from
 * ClientHelper.GET_TEACHER_VOTE_XIUGAI. The role list feeds an AddSignPop picker whose callback
 * replaces idList and listBean, while list is shared with TeacherAddVoteAdapter as the option
 * texts. On 新建, onClick checks the time range, flattens the form into a parameter map and sends it
 * to GET_TEACHER_VOTE_ADD, closing with result code 10 on success.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.SwitchView;

import com.teltarel.R;
import com.teltarel.adapters.TeacherAddVoteAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.AddSignPopBean;
import com.teltarel.model.TeacherAddVoteXGbean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MyListView;
import com.teltarel.widget.NewWidget.AddSignPop;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherAddVoteActivity extends BaseFragmentActivity implements View.OnClickListener {

    private HeaderView headerview;
    private TextView txtSelect;
    private TextView txtEnd;
    private LinearLayout viewEnd;
    private TextView txtStart;
    private EditText txtContent;
    private MyListView listview;
    private TextView txtXinjian;
    private LinearLayout viewStart;
    private TextView txtPeople;
    private TextView txtNum;
    private TextView txtJia;
    private TextView txtJian;
    private SwitchView switchVote;
    private String courseInfoId;
    private TeacherAddVoteAdapter adapter;
    /**
     * Option texts; the same list object is handed to TeacherAddVoteAdapter and the submit step
     * reads every entry from it, so replacing the list also needs a new adapter, as the edit
     * branch does.
     */
    private List<String> list = new ArrayList<>();
    private TimePickerView timePick;
    /**
     * Stays null until the role request succeeds; the role picker button checks this and shows a
     * toast instead of opening the popup.
     */
    private List<AddSignPopBean> listBean = null;
    private AddSignPop pop;
    /**
     * Maximum number of options a voter may pick; after setup the live value is adapter.num, which
     * the plus and minus buttons change.
     */
    private int num = 0;
    /**
     * Role ids sent as courseRoleIds, joined by getRoleIdList.
     */
    private List<String> idList = new ArrayList<>();
    private LoadingDialog dialog;
    /**
     * Null for a new vote; when set, init loads the stored vote and the submit sends the same id
     * back.
     */
    private String ballotId = null;
    private TeacherAddVoteXGbean bean;
    private boolean isDefault = true;//当前机构角色是否被默认选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_add_vote_activity);
        courseInfoId = getIntent().getStringExtra("courseInfoId");
        ballotId = getIntent().getStringExtra("ballotId");
        initView();
        initHead();
        init();

    }

    private void initHead() {
        headerview.setTitle("投票");
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Until the response arrives the form shows two blank options with a limit of 2, so the label
     * reads 2项.
     */
    private void init() {
        list.add("");
        list.add("");
        num = list.size();
        // The adapter receives txtNum so it can update the count label itself.
        adapter = new TeacherAddVoteAdapter(list, this, num, txtNum);
        listview.setAdapter(adapter);
        txtNum.setText(num + "项");
        pop = new AddSignPop(this);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("courseInfoId", courseInfoId);
        map.put("ballotId", ballotId);

        // The response carries courseRoleList, where a role that already belongs to the vote has a
        // ballotRoleId key.
        HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_XIUGAI, map, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String response, Call call, Response response1) {
                dialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(response);
                JSONArray array = jsonObject.getJSONArray("courseRoleList");
                listBean = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    AddSignPopBean bean = new AddSignPopBean();
                    bean.name = array.getJSONObject(i).getString("roleName");
                    bean.id = array.getJSONObject(i).getString("courseRoleId");

                    // A single preselected role turns off the default choice for the whole list.
                    if (array.getJSONObject(i).containsKey("ballotRoleId")) {//已选中
                        bean.isSelect = true;
                        isDefault = false;//当前角色非默认
                    }

                    listBean.add(bean);
                }
                // Example: roles A and B, neither with ballotRoleId, so A is marked selected, its
                // id goes into idList and the label shows A.
                if (listBean.size() > 0 && isDefault) {//默认选择首位角色
                    idList.add(listBean.get(0).id);
                    listBean.get(0).isSelect = true;
                    txtPeople.setVisibility(View.VISIBLE);
                    txtPeople.setText(listBean.get(0).name);
                }
                // The popup reports the selected beans, their ids and their names; an empty name
                // list hides the label rather than calling getRoleNameList with nothing to join.
                pop.setOnClik(new AddSignPop.Listener() {
                    @Override
                    public void onClik(List<AddSignPopBean> listBean, List<String> list, List<String> strings) {
                        idList = list;
                        TeacherAddVoteActivity.this.listBean = listBean;
                        if (strings.size() == 0) {
                            txtPeople.setVisibility(View.GONE);
                        } else {
                            txtPeople.setVisibility(View.VISIBLE);
                            txtPeople.setText(getRoleNameList(strings));
                        }
                    }
                });


                // Editing: the same response is parsed again into TeacherAddVoteXGbean, and idList
                // is rebuilt from roles holding a ballotRoleId, dropping any default pick made
                // above.
                if (ballotId != null) {
                    bean = JSON.parseObject(response, TeacherAddVoteXGbean.class);
                    StringBuffer buffer = new StringBuffer();
                    idList.clear();
                    for (TeacherAddVoteXGbean.CourseRoleListBean bean : bean.courseRoleList) {
                        if (bean.ballotRoleId != null) {
                            idList.add(bean.courseRoleId + "");
                            buffer.append(bean.roleName + ",");
                        }
                    }
                    // Names are joined with a trailing comma that is cut off, e.g. "A,B," becomes
                    // "A,B".
                    if (buffer.length() == 0) {
                        txtPeople.setVisibility(View.GONE);
                    } else {
                        txtPeople.setVisibility(View.VISIBLE);
                        txtPeople.setText(buffer.toString().substring(0, buffer.toString().length() - 1));
                    }
                    txtEnd.setText(bean.endTime);
                    txtStart.setText(bean.beginTime);
                    switchVote.setOpened(bean.automaticOpen);
                    num = bean.maxItems;
                    txtNum.setText(num + "项");
                    txtContent.setText(bean.ballotContent);
                    // The stored options replace the local list, so a fresh adapter is built over
                    // the new list and the stored maxItems.
                    list = bean.optionsContents;

                    adapter = new TeacherAddVoteAdapter(list, TeacherAddVoteActivity.this, num, txtNum);
                    listview.setAdapter(adapter);
                }
            }


            @Override
            public void iccOnRrror(String msg, Call call, Response response) {
                super.iccOnRrror(msg, call, response);
                dialog.dismiss();
                // Without role data the form cannot be filled, so the screen closes.
                finish();
            }
        });

        // Default start is the current minute in the "yyyy-MM-dd HH:mm" pattern that dateToStamp
        // parses.
        txtStart.setText(stampToDate(System.currentTimeMillis() + ""));
    }

    private void initView() {
        dialog = new LoadingDialog(this);
        headerview = (HeaderView) findViewById(R.id.headerview);
        listview = (MyListView) findViewById(R.id.listview);
        txtSelect = (TextView) findViewById(R.id.txt_select);
        txtEnd = (TextView) findViewById(R.id.txt_end);
        viewEnd = (LinearLayout) findViewById(R.id.view_end);
        txtStart = (TextView) findViewById(R.id.txt_start);
        viewStart = (LinearLayout) findViewById(R.id.view_start);
        txtXinjian = (TextView) findViewById(R.id.txt_xinjian);
        txtPeople = (TextView) findViewById(R.id.txt_people);
        txtNum = (TextView) findViewById(R.id.txt_num);
        txtJia = (TextView) findViewById(R.id.txt_jia);
        txtJian = (TextView) findViewById(R.id.txt_jian);
        txtContent = (EditText) findViewById(R.id.txt_content);
        switchVote = (SwitchView) findViewById(R.id.switch_vote);

        txtXinjian.setOnClickListener(this);
        viewEnd.setOnClickListener(this);
        viewStart.setOnClickListener(this);
        txtSelect.setOnClickListener(this);
        txtJian.setOnClickListener(this);
        txtJia.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.txt_jia://加
                // The pick limit can rise only up to the number of options, e.g. with 3 options it
                // stops at 3.
                if (adapter.num < list.size()) {
                    ++adapter.num;
                    txtNum.setText(adapter.num + "项");
                    adapter.updaNum(adapter.num);
                }

                break;
            case R.id.txt_jian://减
                // The limit never drops below 1.
                if (adapter.num != 1) {
                    --adapter.num;
                    txtNum.setText(adapter.num + "项");
                    adapter.updaNum(adapter.num);
                }
                break;
            case R.id.txt_select://请选择
                if (listBean == null) {
                    Toast.makeText(this, "正在获取角色数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                pop.setData(listBean);
                pop.showAtLocation(txtXinjian, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.txt_xinjian://新建
                String start = txtStart.getText().toString().trim();
                String end = txtEnd.getText().toString().trim();
                // The range check runs only when both times are filled; both strings are parsed to
                // milliseconds and a start later than the end is rejected, while equal times pass.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    if (dateToStamp(start) > dateToStamp(end)) {
                        Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                dialog.setText("发布投票中");
                dialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("courseInfoId", courseInfoId);
                map.put("ballotId", ballotId);
                map.put("ballotContent", txtContent.getText().toString());
                // An empty idList is sent as an empty string.
                map.put("courseRoleIds", getRoleIdList(idList));
                map.put("endDate", end);
                map.put("beginDate", start);
                map.put("automaticOpen", switchVote.isOpened() + "");//是否系统自动开启true/false
                // Strips the trailing 项 from the count label, e.g. "3项" gives "3", so the label
                // must stay in step with adapter.num.
                map.put("maxItems", txtNum.getText().toString().substring(0, txtNum.getText().toString().length() - 1));//最大投票选项
                // Each option is sent under its index, e.g. three options give optionsContents0 to
                // optionsContents2 and optionsContentSize 3.
                for (i = 0; i < list.size(); i++) {
                    map.put("optionsContents" + i, list.get(i));
                }
                map.put("optionsContentSize", list.size() + "");

                HttpHelp._get(this, ClientHelper.GET_TEACHER_VOTE_ADD, map, new ICCCallback1(this) {
                    @Override
                    public void iccOnSuccess(String response, Call call, Response response1) {
                        dialog.dismiss();
                        Toast.makeText(TeacherAddVoteActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        // Result code 10 tells the opening screen that a vote was published.
                        setResult(10);
                        finish();
                    }

                    @Override
                    public void iccOnRrror(String msg, Call call, Response response) {
                        super.iccOnRrror(msg, call, response);
                        // On failure the form stays open with its input so the user can send
                        // again.
                        dialog.dismiss();
                    }
                });


                break;
            case R.id.view_end://结束时间
                // Each tap builds a fresh picker whose choice is written as text in getTime's
                // format.
                timePick = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        txtEnd.setText(getTime(date));
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                        .build();
                // The picker opens at the current time, not at the value already shown.
                timePick.setDate(Calendar.getInstance());
                timePick.show();

                break;
            case R.id.view_start://开始时间
                timePick = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        txtStart.setText(getTime(date));
                    }
                })
                        .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                        .build();
                timePick.setDate(Calendar.getInstance());

                timePick.show();
                break;
        }
    }

    /**
     * Uses the same pattern as dateToStamp and stampToDate, so picked times can be parsed back for
     * the range check.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Joins names with commas and drops the last one; expects a non-empty list, which the popup
     * callback ensures by checking the size first.
     */
    private String getRoleNameList(List<String> strings) {
        StringBuffer buffer = new StringBuffer();
        for (String s : strings) {
            buffer.append(s + ",");
        }
        return buffer.substring(0, buffer.length() - 1);
    }

    /**
     * Joins ids with semicolons and drops the last one, e.g. ids 1 and 2 give "1;2".
     */
    private String getRoleIdList(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        if (list.size() == 0) {
            return "";
        }
        for (String s : list) {
            buffer.append(s + ";");
        }
        return buffer.substring(0, buffer.length() - 1);
    }

    /**
     * 将字符串转为时间戳
     */
    public static long dateToStamp(String s) {
        // Parses minute-precision text into milliseconds since the epoch in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 将时间戳转为字符串
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The string must be a decimal millisecond count, as produced by
        // System.currentTimeMillis() + "".
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
}
