/*
 * Shows a ballot questionnaire that arrives in the Intent, one ViewPager page per question, and
 * lets the student save a draft or submit it. onCreate reads the extras and finds the views, then
 * posts message 0 to mHandler, which builds one BallotQuestionFragment per question bean and
 * attaches the adapter. Save and submit both call formatQuestionResult, which reads the selected
 * flags and text answers on the same question beans handed to the fragments and packs them into an
 * UploadQuestionResult. ballotResultUpload then sends its fields as request parameters. The
 * balloted flag comes from the Intent and is set after a successful submit; it hides the save and
 * submit buttons and skips the exit confirmation.
 */
package com.teltarel.ui.newActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.Fragment.NewFragment.BallotQuestionFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.StudentBallotBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles clicks on the save, submit and back views; the header's own back button is handled
 * separately in initHead.
 */
public class StudentBallotDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "StudentBallotDetailActivity";
    private HeaderView headerview;
    private TextView iv_back;
    private TextView iv_next;
    private TextView txt_datika;
    private TextView tv_total;
    private TextView tv_curent;
    private ViewPager viewPager = null;
    // 当前在第几项.
    private int curIndex = 1;
    private ArrayList<BallotQuestionFragment> fragments = new ArrayList<BallotQuestionFragment>();
    private TextView tv_zancun, tv_tijiao;
    private LoadingDialog loadingDialog;
    private String courseRoleId, courseInfoId, courseToUserRoleId;
    private String ballotId;
    private String ballotTitle;
    private StudentBallotBean studentBallotBean;
    private boolean balloted;// 该投票是否已经投过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_stu_ballot);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        initSrcData();
        initView();
        initHead();
        // Page building is deferred to mHandler, so it runs on the main looper after onCreate
        // returns. Message 0 is the only what sent here, so the failure branch of the handler is
        // not reached from this screen.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * The header back button asks for confirmation only while the ballot is not yet submitted. The
     * dialog is given only a yes action here, which closes the screen.
     */
    private void initHead() {
        headerview.setTitle(ballotTitle);
        headerview.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_left) {
                    if (!balloted) { // 如果未投票
                        ICCDialog mICCDialog = new ICCDialog(StudentBallotDetailActivity.this);
                        mICCDialog.setTitle("提示");
                        mICCDialog.setMessage("当前投票问卷未提交，是否确定退出？");
                        mICCDialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                finish();
                            }
                        });
                        mICCDialog.show();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it is not left attached to a destroyed window.
        loadingDialog.dismiss();
    }

    private void initSrcData() {
        Intent srcIntent = getIntent();
        courseRoleId = srcIntent.getStringExtra("courseRoleId");
        courseInfoId = srcIntent.getStringExtra("courseInfoId");
        courseToUserRoleId = srcIntent.getStringExtra("courseToUserRoleId");
        ballotId = srcIntent.getStringExtra("ballotId");
        ballotTitle = srcIntent.getStringExtra("ballotTitle");

        // 上一页面传入的投票题目数据
        studentBallotBean = (StudentBallotBean) srcIntent.getSerializableExtra("studentBallotBean");
        // If the extra is missing, balloted defaults to false, so the buttons are shown and
        // leaving the screen asks for confirmation.
        balloted = srcIntent.getBooleanExtra("balloted", false);
        loadingDialog.show();
    }

    public void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        txt_datika = (TextView) findViewById(R.id.txt_datika);
        txt_datika.setOnClickListener(this);
        txt_datika.setVisibility(View.GONE);

        iv_back = (TextView) findViewById(R.id.back);
        iv_next = (TextView) findViewById(R.id.next);

        iv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);


        // 总数
        tv_total = (TextView) findViewById(R.id.totalCountId);
        // 当前
        tv_curent = (TextView) findViewById(R.id.curentposId);

        // pager
        viewPager = (ViewPager) findViewById(R.id.question_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The pager reports 0-based pages while the counter is 1-based: selecting page 2
                // shows "3".
                curIndex = arg0 + 1;
                tv_curent.setText(String.valueOf(curIndex));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        tv_zancun = (TextView) findViewById(R.id.txt_zancun);
        tv_tijiao = (TextView) findViewById(R.id.txt_tijiao);
        // For a ballot that was already submitted, save and submit are hidden and never get click
        // listeners, so onClick cannot reach those cases.
        if (balloted) {
            tv_zancun.setVisibility(View.GONE);
            tv_tijiao.setVisibility(View.GONE);
        } else {
            tv_zancun.setOnClickListener(this);
            tv_tijiao.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_zancun:
                ballotZanCun();
                break;
            case R.id.txt_tijiao:
                ballotTijiao();
                break;
            case R.id.back:
                // The back view on the bottom bar gives the same warning as the header, through an
                // AlertDialog; cancel only closes the dialog.
                if (!balloted) { // 如果未投票
                    new AlertDialog.Builder(StudentBallotDetailActivity.this)
                            .setMessage("当前投票问卷未提交，是否确定退出？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int button) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    //暂存
    private void ballotZanCun() {
        // Does nothing, with no message, when there is no ballot bean or no question list.
        if (studentBallotBean != null && studentBallotBean.questions != null) {
            FormatQuestionResult formatQuestionResult = formatQuestionResult(true);
            // A draft needs at least one answer of any type; required questions may still be open.
            if (formatQuestionResult.noQuestionDone()) {
                Toast.makeText(this, "投票问卷发未现答题结果，无法暂存", Toast.LENGTH_LONG).show();
            } else {
                ballotResultUpload(formatQuestionResult);
            }
        }
    }

    //提交
    private void ballotTijiao() {
        if (studentBallotBean != null && studentBallotBean.questions != null) {
            FormatQuestionResult formatQuestionResult = formatQuestionResult(false);
            // A submit needs every required question answered; canBalloted turns false at the
            // first one left open.
            if (!formatQuestionResult.canBalloted) {
                Toast.makeText(this, "投票问卷未做完，无法提交", Toast.LENGTH_LONG).show();
            } else {
                ballotResultUpload(formatQuestionResult);
            }
        }
    }

    /**
     * Builds flat parameters from the packed result. Empty single-choice or multiple-choice fields
     * are put into the map as null. The text answers are added only when at least one exists,
     * serialized as a JSON string keyed by question id.
     */
    private void ballotResultUpload(final FormatQuestionResult formatQuestionResult) {
        loadingDialog.show();
        String ballotRecordStr = JSON.toJSONString(formatQuestionResult.uploadQuestionResult);
        Map<String, String> params = new HashMap<>();
        UploadQuestionResult uploadQuestionResult = formatQuestionResult.uploadQuestionResult;
        params.put("ballotId", uploadQuestionResult.ballotId);
        params.put("ballotRecordId", uploadQuestionResult.ballotRecordId);
        params.put("saveType", uploadQuestionResult.saveType);
        params.put("courseToUserRoleId", uploadQuestionResult.courseToUserRoleId);
        params.put("courseInfoId", uploadQuestionResult.courseInfoId);
        params.put("singleTopicSelection", uploadQuestionResult.singleTopicSelection);
        params.put("checkedBox", uploadQuestionResult.checkedBox);
        if (uploadQuestionResult.interlocution!=null){
            params.put("interlocution", uploadQuestionResult.interlocution.toJSONString());
        }

        // The same endpoint serves drafts and submits; the saveType value tells them apart.
        HttpHelp._get(StudentBallotDetailActivity.this, ClientHelper.GET_STUDENT_SAVE_VOTE, params, new ICCCallback1(this) {
            @Override
            public void iccOnSuccess(String json, Call call, Response response) {
                loadingDialog.dismiss();
                // Only a successful submit locks the screen and tells the vote list to reload;
                // after a save the buttons stay so the student can save again or submit.
                if (!formatQuestionResult.isZanCun) { //是提交答案 则 将按钮去掉
                    tv_tijiao.setVisibility(View.GONE);
                    tv_zancun.setVisibility(View.GONE);
                    balloted = true;
                    sendBroadcast(new Intent("action"));
                }
                Toast.makeText(StudentBallotDetailActivity.this, "投票问卷" + (formatQuestionResult.isZanCun ? "暂存" : "提交") + "成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void iccOnRrror(String result, Call call, Response response, String errMsg) {
                loadingDialog.dismiss();
                Toast.makeText(StudentBallotDetailActivity.this, "投票问卷" + (formatQuestionResult.isZanCun ? "暂存" : "提交") + "失败，" + errMsg, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Packs the answers of every question into one UploadQuestionResult. Both flags start true and
     * can only be cleared inside the loop. For example, single-choice question q1 with option o2
     * selected gives singleTopicSelection "q1:o2". Multiple-choice q2 with o3 and o5 selected
     * gives checkedBox "q2:o3-o5-". A second answered single-choice question q3 with o7 makes the
     * first field "q1:o2,q3:o7".
     */
    public FormatQuestionResult formatQuestionResult(boolean isZanCun) {
        FormatQuestionResult formatQuestionResult = new FormatQuestionResult();
        formatQuestionResult.canBalloted = true;
        formatQuestionResult.finishAllQuestions = true;
        formatQuestionResult.isZanCun = isZanCun;
        UploadQuestionResult uploadQuestionResult = formatQuestionResult.uploadQuestionResult;
        uploadQuestionResult.ballotId = ballotId;
        uploadQuestionResult.ballotRecordId = studentBallotBean.ballotRecordId;
        uploadQuestionResult.courseToUserRoleId = courseToUserRoleId;
        uploadQuestionResult.courseInfoId = courseInfoId;
        uploadQuestionResult.saveType = isZanCun ? "saveAnswer" : "submitAnswer";
        for (StudentBallotBean.BallotQuestionBean qb : studentBallotBean.questions) {
            // Each question's result string starts with its id; option ids are appended below.
            String curQuestionResultStr = qb.ballotQuestionsId;
            boolean curQuestionHasResult = false;
            switch (qb.questionsType) {
                case 1: //单选
                case 2: { //多选

                    boolean hasAnswer = false;
                    for (StudentBallotBean.QuestionOptionBean op : qb.options) {
                        if (op.selected) {
                            // A single-choice question keeps only the first selected option and
                            // stops scanning its options.
                            if (qb.questionsType == 1) {
                                //单选只记一条
                                curQuestionResultStr += ":" + op.ballotOptionsId;
                                hasAnswer = true;
                                break;
                            } else {
                                // The colon goes before the first option only, and a dash follows
                                // every option. For o3 then o5 the string grows "q2" → "q2:o3-" →
                                // "q2:o3-o5-".
                                curQuestionResultStr += "" + (hasAnswer ? "" : ":") + op.ballotOptionsId + "-";
                                hasAnswer = true;
                            }
                        }
                    }
                    curQuestionHasResult = hasAnswer;
                    break;
                }
                // Text questions produce nothing in the switch; their answer is handled in the
                // block below.
                case 4: //问答题
                    break;
            }
            if (qb.questionsType == 4) {//问答题
                // A text answer counts only when non-null and non-empty. The interlocution object
                // is created on the first such answer, so it stays null when there are none, which
                // noQuestionDone relies on.
                if(qb.answers!=null&&!qb.answers.isEmpty()){
                    if (uploadQuestionResult.interlocution==null){
                        uploadQuestionResult.interlocution =new JSONObject();
                    }
                    uploadQuestionResult.interlocution.put(qb.ballotQuestionsId,qb.answers);
                    curQuestionHasResult=true;
                }
            }
            // A question type other than 1, 2 or 4 never gets a result, so it always falls to the
            // unanswered branch.
            if (curQuestionHasResult) { //答案存在
                if (qb.questionsType == 1) { //单选
                    if (uploadQuestionResult.singleTopicSelection == null) {
                        uploadQuestionResult.singleTopicSelection = curQuestionResultStr;
                    } else {
                        uploadQuestionResult.singleTopicSelection += "," + curQuestionResultStr;
                    }
                } else if (qb.questionsType == 2) { //多选
                    if (uploadQuestionResult.checkedBox == null) {
                        uploadQuestionResult.checkedBox = curQuestionResultStr;
                    } else {
                        uploadQuestionResult.checkedBox += "," + curQuestionResultStr;
                    }
                } else if (qb.questionsType == 4) { //问答题
                    //答案已写入 interlocution
                }

            } else {

                // An unanswered optional question clears finishAllQuestions but never blocks
                // saving or submitting.
                if (!qb.mustFlg) { //非必答
                    formatQuestionResult.finishAllQuestions = false;
                    continue;
                }
                formatQuestionResult.canBalloted = false;
                // On submit the loop stops at the first open required question, because nothing
                // will be uploaded. On save it goes on, so later answers are still collected.
                if (!isZanCun) { //提交时遇到未答的必答题即停止
                    break;
                }
            }

        }
        return formatQuestionResult;
    }

    /**
     * Every field stays null until formatQuestionResult fills it, and ballotResultUpload copies
     * each field into a request parameter of the same name.
     */
    public static class UploadQuestionResult implements java.io.Serializable {
        //投票ID
        public String ballotId;
        //答题记录ID
        public String ballotRecordId;
        //保存类型（saveAnswer:暂存答案 submitAnswer:提交答案）
        public String saveType;
        //课程角色(中间)id
        public String courseToUserRoleId;
        //课程信息id
        public String courseInfoId;
        //单选题结果，格式：题目ID:选项ID，多题以逗号隔开
        public String singleTopicSelection;
        //多选题结果，格式：题目ID:选项ID-选项ID-，多题以逗号隔开
        public String checkedBox;
        //问答题结果，题目ID对应回答内容
        public JSONObject interlocution;

    }

    /**
     * Pairs the upload data with the flags that decide whether a save or a submit may proceed.
     */
    private class FormatQuestionResult {
        UploadQuestionResult uploadQuestionResult = new UploadQuestionResult();
        boolean finishAllQuestions;
        boolean isZanCun;
        boolean canBalloted;

        boolean noQuestionDone() {
            // True only when no single-choice, multiple-choice or text answer was recorded.
            return uploadQuestionResult.singleTopicSelection == null
                    && uploadQuestionResult.checkedBox == null && uploadQuestionResult.interlocution == null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 carries a pager position in the "position" extra; when that extra is
        // absent, the pager goes to the first page.
        if (resultCode == 11) {
            int position = data.getIntExtra("position", 0);
            viewPager.setCurrentItem(position);
        }
    }

    //投票保存结果
    public class SaveBallotResult implements Serializable {
        public String errMsg;
        public boolean result;
    }

    /**
     * 实现碎片页面内容的切换.
     *
     */
    private class PageAdapter extends FragmentPagerAdapter {
        // 构造函数
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Pages come from the fragments list in question order, and the count is the list
            // size, so the pages match the questions one to one.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    // 处理
    public Handler mHandler = new Handler() {
        // 重写handlerMessage的方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 判断
            switch (msg.what) {
                case 0:
                    // When the question list is null or empty, no fragments are added and the
                    // total reads "/0".
                    if (studentBallotBean.questions != null && studentBallotBean.questions.size() > 0) {
                        for (StudentBallotBean.BallotQuestionBean question : studentBallotBean.questions) {
                            //type: 1 单选 2 多选 4 问答题
                            BallotQuestionFragment mInfomationsFragment = new BallotQuestionFragment();
                            // Each fragment receives the balloted flag together with its question
                            // bean.
                            mInfomationsFragment.setData(balloted, question);//根据题目类型 分类
                            fragments.add(mInfomationsFragment);
                        }
                    }
                    // 当前
                    tv_curent.setText("1");
                    // adapter
                    viewPager.setAdapter(new PageAdapter(
                            getSupportFragmentManager()));
                    // 总数
                    tv_total.setText("/" + fragments.size());
                    loadingDialog.dismiss();
                    break;

                // Any other message closes the screen after a failure toast.
                default:
                    // 消失
                    loadingDialog.dismiss();
                    Toast.makeText(StudentBallotDetailActivity.this, "获取投票数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }

    };

}
