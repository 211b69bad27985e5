/*
 * Shows the answer sheet for a self-test in progress, counts down the time left and posts the
 * finished test to the server. initData reads the launch extras and calls initView, which fills
 * the grid from isDone and starts a MyCount timer only when the test is timed and time remains.
 * The submit dialog and the timer's finish dialog both call postTest, which does the network call
 * on a worker thread and reports back through mHandler with what code 0 or 2. Before sending 0 it
 * writes each question's correctness into the application's shared question list, which the score
 * screen then reads.
 */
package com.teltarel.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.LoadingFragment;
import com.teltarel.R;
import com.teltarel.adapters.SubmitAnswerAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.TestResult;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.DateUtil;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitAnsweActivity1 extends BaseFragmentActivity implements
        View.OnClickListener {

    private int questionCount;// 题目总数
    private ArrayList<String> ids;
    /**
     * Also backs the grid adapter; hasUnDoneQues treats any entry equal to 1 as an unanswered
     * question.
     */
    private ArrayList<Integer> isDone;
    private GridView gridview;
    private ImageView iv_next, iv_back;
    private Button btn_submit;
    private String postUrl;
    private LoadingFragment loadingFragment;
    private String examResult;
    /**
     * Written by the posting thread just before message 0 is sent, and read by handler case 0 on
     * the main thread.
     */
    public TestResult result;
    private int answerTime;
    private MyCount countTimer;
    private Dialog dlgDoTest;

    private String title;
    /**
     * Milliseconds left, taken from the launch intent; when the test is timed, 0 here means the
     * time already ran out before this screen opened.
     */
    private long leftMills;

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it is
     * bound to the main thread's looper and its cases may touch views. Every case first dismisses
     * the loadingDialog that postTest showed.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadingDialog.dismiss();
                    if (loadingFragment != null) {
                        loadingFragment.dismiss();
                    }
                    // Relies on result having been set by postTest; selfExamBeginTime is sent
                    // empty, so the score screen shows its time label with nothing after it.
                    Intent it = new Intent(SubmitAnsweActivity1.this,
                            TestScoreActivity.class);
                    it.putExtra("tatalScore", result.getSelfExamScore());
                    it.putExtra("stuSelfExamInfoId", result.getStuSelfExamInfoId());
                    it.putExtra("selfExamBeginTime", "");
                    it.putExtra("answerTime", result.answerTime);
                    it.putExtra("title", title);
                    startActivity(it);
                    finish();
                    break;
                case 1:
                    loadingDialog.dismiss();
                    // loadingFragment is shown only if it has been assigned.
                    if (loadingFragment != null) {
                        loadingFragment.show(getSupportFragmentManager(), "tag");
                    }
                    break;
                case 2:
                    loadingDialog.dismiss();
                    // msg.obj must be a String; both senders in postTest pass one.
                    Toast.makeText(SubmitAnsweActivity1.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    loadingDialog.dismiss();
                    break;
            }
        }
    };
    private LoadingDialog loadingDialog;
    private HeaderView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_layout_testandcheck1);
        // Must run before initHead, because headView is only assigned inside initView, which
        // initData calls.
        initData();
        initHead();
    }

    private void initHead() {
        headView.setTitle("答题卡");
        headView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, so the finish dialog cannot open
        // after this screen is gone.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    private void initData() {
        Intent it = getIntent();
        questionCount = it.getIntExtra("questioncount", 0);
        postUrl = it.getStringExtra("url");
        ids = it.getStringArrayListExtra("ids");
        isDone = it.getIntegerArrayListExtra("answer");
        examResult = it.getStringExtra("examAnswer");
        title = it.getStringExtra("title");
        // A missing answerTime extra defaults to 0, which initView treats as an untimed test.
        answerTime = it.getIntExtra("answerTime", 0);
        leftMills = it.getLongExtra("leftMills", 0L);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        headView = (HeaderView) findViewById(R.id.headerview);
        gridview = (GridView) findViewById(R.id.gridviewId);
        findViewById(R.id.back).setOnClickListener(this);
        iv_next = (ImageView) findViewById(R.id.next);
        btn_submit = (Button) findViewById(R.id.submitid);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        gridview.setAdapter(new SubmitAnswerAdapter(isDone, this));
        btn_submit.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        // Three cases: answerTime 0 shows the no-limit text whatever leftMills is; answerTime 1800
        // with leftMills 0 shows the time-up text and starts no timer; leftMills 90000 starts a
        // timer counting down 90 seconds, ticking once per second.
        if (answerTime == 0) {
            ((TextView) findViewById(R.id.tv_timer)).setText("不限时");
        } else if (leftMills == 0) {
            ((TextView) findViewById(R.id.tv_timer)).setText("时间到！");
        } else {
            countTimer = new MyCount(leftMills, 1000);
            countTimer.start();
        }

    }

    private class MyCount extends CountDownTimer {
        /**
         * This initializer runs when MyCount is constructed, which is after setContentView, so the
         * view lookup succeeds.
         */
        TextView tvTimer = (TextView) findViewById(R.id.tv_timer);

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvTimer.setText("时间到！");
            // setCancelable(false) means the dialog can be closed only by its confirm button,
            // which always submits.
            new AlertDialog.Builder(SubmitAnsweActivity1.this).setMessage("答题时间到，请点击确定交卷")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This starts the post on its own thread; the score screen is opened
                            // later through mHandler, which then closes this screen.
                            postTest();
                        }
                    }).setCancelable(false).create().show();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick hands the remaining milliseconds to DateUtil.getmmss for the on-screen
            // countdown.
            tvTimer.setText(DateUtil.getmmss(millisUntilFinished));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitid:
                final ICCDialog d = new ICCDialog(this);
                d.setTitle("确认交卷？");
                // The message depends only on whether any entry is unanswered; submission happens
                // only if the user taps the confirm button.
                if (hasUnDoneQues()) {
                    d.setMessage("本次自测还有习题未作答。");
                } else {
                    d.setMessage("本次自测习题已做完。");
                }
                d.setYesOnclickListener("提交", new ICCDialog.onYesOnclickListener() {

                    @Override
                    public void onYesClick() {
                        postTest();
                    }
                });
                d.show();
                break;

            default:
                break;
        }

    }

    /**
     * Returns true at the first entry equal to 1; an empty list returns false.
     */
    private boolean hasUnDoneQues() {
        for (int i : isDone) {
            if (i == 1) {
                return true;
            }
        }
        return false;
    }

    private void postTest() {
        // Sends a broadcast with action "close doTest" before the upload, so any receiver
        // registered for that action is told the test is being submitted.
        Intent intent = new Intent().setAction("close doTest");
        sendBroadcast(intent);
        loadingDialog.show();
        // Network calls are not allowed on Android's main thread, so the post runs here and all
        // results go back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String re = ClientHelper.postTest(postUrl, AgentApplication
                            .getmApplication().getSessionId());
                    Log.i("json", re);
                    // The reply must be a JSON array whose first object carries message,
                    // selfExamScore, stuSelfExamInfoId and stuCorrectList; getInt and getJSONArray
                    // throw when a key is absent, which lands in the catch below.
                    JSONArray jsonArray = new JSONArray(re);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if ("自测提交成功".equals(jsonObject.optString("message"))) {
                        result = new TestResult();
                        result.setSelfExamScore(jsonObject.getInt("selfExamScore"));
                        result.setStuSelfExamInfoId(jsonObject
                                .optString("stuSelfExamInfoId"));
                        //正确答案
                        JSONArray correctArray = jsonObject.getJSONArray("stuCorrectList");
                        // Matches by position: element i of stuCorrectList sets question i of the
                        // shared list, read under that question's testQuestionsId key. For
                        // example, if element 2 is {"q7":true} and question 2's id is "q7",
                        // isCorrect becomes true; a missing key gives false.
                        for (int i = 0; i < correctArray.length(); i++) {
                            JSONObject corrObj = correctArray.getJSONObject(i);
                            AgentApplication.getmApplication().
                                    getQuestions().get(i).isCorrect = corrObj.optBoolean(AgentApplication.getmApplication().
                                    getQuestions().get(i).testQuestionsId);
                        }
                        // This is sent only when the success message matched.
                        mHandler.sendEmptyMessage(0);
                    } else {
                        // Any other message is shown unchanged as a toast through code 2.
                        mHandler.obtainMessage(2, jsonObject.optString("message")).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, whether network, parsing or indexing, becomes the same "check
                    // the network and retry" toast.
                    mHandler.obtainMessage(2, "交卷失败，请检查网络后重试").sendToTarget();
                }
            }
        }).start();
    }
}
