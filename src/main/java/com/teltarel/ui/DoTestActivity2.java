/*
 * Runs a timed self-test with one paged question per fragment. On creation it reads ids from the
 * launching Intent and fetches the questions on a worker thread. The parsed result reaches
 * mHandler on the main thread, which builds one QuestionFragment per question, sets up the
 * ViewPager and, for a nonzero answer time, starts a MyCount countdown. The next button, the
 * answer-sheet label and timer expiry all go through formatResult, which rebuilds ids, isDone and
 * a query string from the fragments, and then open SubmitAnsweActivity with request code 10. A
 * "close doTest" broadcast finishes the screen, and result code 11 jumps the pager to a returned
 * position.
 */
package com.teltarel.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.QuestionFragment;
import com.teltarel.R;
import com.teltarel.adapters.DoTestAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.DoTestInfo;
import com.teltarel.util.ClientHelper;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自测答题页面
 */
public class DoTestActivity2 extends BaseFragmentActivity implements OnClickListener {

    /**
     * tv_curent shows the 1-based current page; clicking txt_datika submits the test.
     */
    private TextView tv_curent, txt_datika;
    private TextView tv_total;
    private ViewPager viewPager = null;
    private TextView iv_back, iv_next;
    /**
     * Taken from the "自测开始。" response entry; both submit paths use the first unless it is empty or
     * "0".
     */
    private String stuSelfExamInfoId, tacticsStuSelfExamInfoId;
    /**
     * Per-question status that formatResult rebuilds in fragment order: 1 for unanswered, 2 for
     * answered; passed on as the "answer" extra.
     */
    private ArrayList<Integer> isDone = new ArrayList<>();
    /**
     * Set to position + 1 by the page listener and compared with fragments.size() to detect the
     * last page.
     */
    private int curIndex = 1;// 记录当前位数
    /**
     * Question ids in fragment order; each formatResult call clears and refills it.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    /**
     * Written by the loader thread, then read by mHandler case 0 to build fragments and by the
     * submit paths for "questioncount".
     */
    private ArrayList<DoTestInfo> srcList;
    /**
     * One fragment per srcList entry in the same order; PageAdapter reads it directly, so a pager
     * position equals the list index.
     */
    private ArrayList<QuestionFragment> fragments = new ArrayList<QuestionFragment>();
    private HeaderView headerview;
    private String treeId;
    private String courseInfoId;
    private String selfExamId;
    private String title;// 传入的标题
    private String testInfoId;
    /**
     * Start action chosen in initSrcData and handed to getData as its style argument.
     */
    private String postUrl;
    private DoTestAdapter mAdapter;
    private LoadingDialog loadingDialog;
    private MyCount countTimer;
    /**
     * Defaults to true when the extra is absent, which selects the test-paper start action.
     */
    private boolean getDataByTestId;
    private static final String TAG = "DoTestActivity1";
    /**
     * Overwritten on each iteration of the fragment-building loop, so it ends up holding the last
     * fragment created.
     */
    QuestionFragment f = null;
    /**
     * True between onStart and onStop; onTick updates the timer text only while this is set.
     */
    private boolean isActivityShow;
    /**
     * Remaining countdown in milliseconds, refreshed on every tick and zeroed on finish; stays 0
     * when the test is untimed.
     */
    private long leftMills;
    /**
     * Finishes this activity on the "close doTest" action; registered in onCreate and unregistered
     * in onDestroy.
     */
    BroadcastReceiver receiver;
    // 答题时间（秒），为0时不限时
    private int answerTime;

    /**
     * Pads to at least two digits, so 5 formats as "05".
     */
    DecimalFormat df = new DecimalFormat("00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dotest_1);
        loadingDialog = new LoadingDialog(this);
        // Created before registration so that onDestroy always has a registered receiver to
        // remove.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DoTestActivity2.this.finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("close doTest"));
        // initSrcData shows the loading dialog created above and starts the loader thread before
        // the views are looked up. This is fine because the result arrives only through mHandler
        // on the main thread, which cannot run until onCreate has returned.
        initSrcData();
        initView();
        // Must follow initView, which assigns headerview.
        initHead();
    }

    private void initHead() {
        headerview.setTitle(title);
        headerview.bindOnclickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the left header button is handled; it runs the same unanswered check as the
                // back button.
                if (v.getId() == R.id.btn_left) {
                    // Set when any question has an empty answer. With every question answered, or
                    // with no questions at all, the screen closes without asking.
                    boolean flag = false;
                    for (QuestionFragment questionFragment : fragments) {
                        if (TextUtils.isEmpty(questionFragment.getAnswerString())) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // Only a yes handler is set here, and confirming finishes the activity.
                        final ICCDialog dialog = new ICCDialog(DoTestActivity2.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("当前自测未提交，是否确定退出？");
                        dialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                finish();
                            }
                        });
                        dialog.show();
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
        isActivityShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, ticks still update leftMills but no longer touch the timer text.
        isActivityShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countTimer is null when the test is untimed or loading failed; cancelling stops further
        // ticks and the expiry dialog once the screen is gone.
        if (countTimer != null) countTimer.cancel();
        unregisterReceiver(receiver);
    }

    /**
     * 获取原始需要的数据
     */
    private void initSrcData() {
        Intent intent = getIntent();
        treeId = intent.getStringExtra("treeId");
        courseInfoId = intent.getStringExtra("courseIdInfo");
        selfExamId = intent.getStringExtra("selfExamId");
        title = intent.getStringExtra("title");
        getDataByTestId = intent.getBooleanExtra("getDataByTestId", true);
        // The boolean picks between the test-paper and tactics start actions; the chosen string
        // goes to ClientHelper as the style argument.
        if (getDataByTestId)
            postUrl = "stuSelfExamTestPaperStartApp.action?";
        else
            postUrl = "stuSelfExamTacticsStartApp.action?";
        // Stays visible until mHandler handles any of its message codes.
        loadingDialog.show();
        getData(courseInfoId, treeId, selfExamId, postUrl);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        headerview = (HeaderView) findViewById(R.id.headerview);
        txt_datika = (TextView) findViewById(R.id.txt_datika);
        txt_datika.setOnClickListener(this);
        iv_back = (TextView) findViewById(R.id.back);
        iv_next = (TextView) findViewById(R.id.next);
        iv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.totalCountId);
        tv_curent = (TextView) findViewById(R.id.curentposId);
        viewPager = (ViewPager) findViewById(R.id.question_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are 0-based; the counter is 1-based.
                curIndex = position + 1;
                tv_curent.setText(String.valueOf(curIndex));
                // On reaching the last page, that fragment gets setTxtSubmit(0). With 5 questions,
                // selecting position 4 gives curIndex 5 and triggers it. The single-question case
                // is handled in mHandler, because no page change fires there.
                if (curIndex == fragments.size()) {
                    fragments.get(position).setTxtSubmit(0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 获取自测题数据
     */
    public void getData(final String courseInfoId, final String treeId, final String selfExamId, final String style) {
        // Network and parsing run off the main thread. Results go back only as message codes: 0
        // for success, 3 for a server message, 1 for an exception.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final String resultStr = ClientHelper.loadTestInfo(courseInfoId, treeId, selfExamId, AgentApplication.getmApplication().sessionId, style);
                    JSONArray resultArray = new JSONArray(resultStr);
                    srcList = new ArrayList<DoTestInfo>();
                    // Questions from every "自测开始。" entry accumulate in srcList, and later entries
                    // overwrite the ids and time. The first entry with any other message aborts
                    // with code 3 and carries that text. An empty array sends code 0 with no
                    // questions.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject object = resultArray.getJSONObject(i);
                        String message = object.optString("message");
                        if ("自测开始。".equals(message)) {
                            stuSelfExamInfoId = object.optString("stuSelfExamInfoId");
                            tacticsStuSelfExamInfoId = object.optString("tacticsStuSelfExamInfoId");
                            answerTime = object.optInt("answerTime");// 答题时间
                            // getString and getBoolean throw when the key is absent, which leads
                            // to the catch block and code 1.
                            srcList.addAll(JSON.parseArray(object.getString("testQuestionsList"), DoTestInfo.class));
                            // 如果为true，就显示答案
                            AgentApplication.getmApplication().setShowAnswer(object.getBoolean("isShowAnswer"));
                        } else {
                            Message errorMsg = new Message();
                            errorMsg.obj = message;
                            errorMsg.what = 3;
                            mHandler.sendMessage(errorMsg);
                            return;
                        }
                    }

                    // Storing the questions and time in the application is skipped when the
                    // activity is already finishing.
                    mHandler.sendEmptyMessage(0);
                    if (!isFinishing()) {
                        AgentApplication.getmApplication().setQuestions(srcList);
                        AgentApplication.getmApplication().answerTime = answerTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Counts down the answer time in one-second ticks and writes the remaining time to tv_timer.
     */
    private class MyCount extends CountDownTimer {
        private final TextView tvTimer;

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Uses the activity's findViewById, so it is valid only after setContentView; it is
            // built only in mHandler.
            tvTimer = (TextView) findViewById(R.id.tv_timer);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updated even while hidden, so a submission made later still reports the current
            // remaining time.
            leftMills = millisUntilFinished;
            if (isActivityShow) {
                // The remainder within the current minute is read as a digit string: with five
                // digits the first two are the seconds (45321 → "45"), with four the single
                // leading digit is padded (7321 → "07"), and three digits or fewer mean under one second
                // (800 → "00"). For 125300 ms this shows "2 分 05 秒".
                String string = millisUntilFinished % (1000 * 60) + "";
                String minutes = millisUntilFinished / (1000 * 60) + " 分 ";
                String seconds = "";
                if (string.length() == 5) {
                    seconds += string.substring(0, 2);
                } else if (string.length() <= 3) {
                    seconds = "00";
                } else {
                    seconds += "0" + string.substring(0, 1);
                }
                tvTimer.setText(minutes + seconds + " 秒");
            }
        }

        @Override
        public void onFinish() {
            // Zeroed so that the submission extras report no time left.
            leftMills = 0;
            tvTimer.setText("时间到！");
            final ICCDialog iccDialog = new ICCDialog(DoTestActivity2.this);
            // The dialog cannot be dismissed by cancelling, so the user must either submit or
            // leave.
            iccDialog.setCancelable(false);
            iccDialog.setTitle("提示");
            iccDialog.setMessage("自测时间已到。点击“确定”交卷。");
            iccDialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    iccDialog.dismiss();
                    // Launches the submission with the extra "submit" set to true, then closes
                    // this screen.
                    directSubmitTest();
                    finish();
                }
            });
            iccDialog.setNoOnclickListener("退出自测", new ICCDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    finish();
                }
            });
            iccDialog.show();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread running the field initializer, the
     * main thread, so the cases below may touch views.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If the activity is already closing, nothing is built, and the loading dialog
                    // is not dismissed here.
                    if (isFinishing()) {
                        break;
                    }
                    loadingDialog.dismiss();
                    for (DoTestInfo info : srcList) {
                        f = new QuestionFragment();
                        f.setData(info);
                        fragments.add(f);
                    }
                    tv_curent.setText("1");
                    // The adapter is attached only after fragments is filled, because PageAdapter
                    // reads that list directly.
                    viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
                    tv_total.setText("/" + srcList.size());
                    if (answerTime == 0) {
                        TextView tvTimer = (TextView) findViewById(R.id.tv_timer);
                        tvTimer.setText("不限时");
                    } else {
                        // answerTime is in seconds, so 600 becomes 600000 ms with 1000 ms ticks.
                        countTimer = new MyCount(answerTime * 1000, 1_000);
                        countTimer.start();
                    }
                    // With a single question no page change fires, so the submit label is set
                    // here.
                    if (fragments.size() == 1) {
                        fragments.get(0).setTxtSubmit(0);
                    }
                    break;
                // The server's message text is shown and the screen closes.
                case 3:
                    Toast.makeText(DoTestActivity2.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    finish();
                    break;
                // Handles code 1 and any other unknown code.
                default:
                    loadingDialog.dismiss();
                    Toast.makeText(DoTestActivity2.this, "获取自测数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Submits the whole test through submitTest; it does not move the pager.
     */
    public void goToNextQuestion() {
        submitTest();
    }

    /**
     * Matches submitTest except for the "submit" extra set to true; used only when the timer
     * expires.
     */
    private void directSubmitTest() {
        String examInfoId = null;
        // stuSelfExamInfoId is used unless it is empty or "0". Otherwise the tactics id is used.
        if (TextUtils.isEmpty(stuSelfExamInfoId) || stuSelfExamInfoId.equals("0")) {
            examInfoId = tacticsStuSelfExamInfoId;
        } else {
            examInfoId = stuSelfExamInfoId;
        }
        // formatResult runs twice, once for the URL and once for "examAnswer", and each run
        // refills ids and isDone. With id 12 and one answered single-choice question whose answer
        // is a, the URL ends in "stuSelfExamInfoId=12&singleTopicSelection=a". With nothing
        // answered, it ends in "&".
        String examPost = ClientHelper.SERVER_HOST + "saveStuAnswerICCApp.action?stuSelfExamInfoId=" + examInfoId + "&" + formatResult();

        Intent intent = new Intent(DoTestActivity2.this, SubmitAnsweActivity.class);
        intent.putExtra("url", examPost);
        intent.putExtra("examAnswer", formatResult());
        intent.putStringArrayListExtra("ids", ids);
        intent.putIntegerArrayListExtra("answer", isDone);
        intent.putExtra("questioncount", srcList.size());
        intent.putExtra("title", title);
        intent.putExtra("leftMills", leftMills);
        intent.putExtra("answerTime", answerTime);
        intent.putExtra("submit", true);
        // onActivityResult ignores the request code and reacts only to result code 11.
        startActivityForResult(intent, 10);
    }

    /**
     * Reached from both the next button and the answer-sheet label.
     */
    public void submitTest() {
        String examInfoId = null;
        if (TextUtils.isEmpty(stuSelfExamInfoId) || stuSelfExamInfoId.equals("0")) {
            examInfoId = tacticsStuSelfExamInfoId;
        } else {
            examInfoId = stuSelfExamInfoId;
        }
        String examPost = ClientHelper.SERVER_HOST + "saveStuAnswerICCApp.action?stuSelfExamInfoId=" + examInfoId + "&" + formatResult();

        Intent intent = new Intent(DoTestActivity2.this, SubmitAnsweActivity.class);
        intent.putExtra("url", examPost);
        intent.putExtra("examAnswer", formatResult());
        intent.putStringArrayListExtra("ids", ids);
        intent.putIntegerArrayListExtra("answer", isDone);
        intent.putExtra("questioncount", srcList.size());
        intent.putExtra("title", title);
        intent.putExtra("leftMills", leftMills);
        intent.putExtra("answerTime", answerTime);
        startActivityForResult(intent, 10);
    }

    /**
     * 变成可提交的形式
     */
    public String formatResult() {
        // Cleared first so that repeated calls do not accumulate ids or statuses.
        ids.clear();
        StringBuilder result = new StringBuilder();
        StringBuilder trueOrFalseItems = new StringBuilder("trueOrFalseItems=");
        StringBuilder checkedBox = new StringBuilder("checkedBox=");
        StringBuilder singleTopicSelection = new StringBuilder("singleTopicSelection=");
        StringBuilder uncertainSelection = new StringBuilder("uncertainSelection=");
        String answer;
        isDone.clear();
        // Null fragments are skipped entirely and add to neither list.
        for (QuestionFragment fragment : fragments) {
            if (fragment != null) {
                ids.add(fragment.getQuestionId());
                answer = fragment.getAnswerString();
                if (TextUtils.isEmpty(answer)) {
                    isDone.add(1);
                } else {
                    isDone.add(2);
                    // Types other than 1, 2, 5 and 6 still count as answered (2) but add nothing
                    // to the string.
                    switch (fragment.type) {
                        case 1:// 单选
                            singleTopicSelection.append(answer);
                            singleTopicSelection.append(",");
                            break;
                        case 2:// 多选
                            checkedBox.append(answer);
                            checkedBox.append(",");
                            break;
                        case 5:// 判断
                            trueOrFalseItems.append(answer);
                            trueOrFalseItems.append(",");
                            break;
                        case 6:// 不定项
                            uncertainSelection.append(answer);
                            uncertainSelection.append(",");
                            break;
                    }
                }
            }
        }
        // Removes one trailing comma, so "checkedBox=x,y," becomes "checkedBox=x,y".
        if (trueOrFalseItems.lastIndexOf(",") == trueOrFalseItems.length() - 1) {
            trueOrFalseItems.delete(trueOrFalseItems.length() - 1, trueOrFalseItems.length());
        }
        if (checkedBox.lastIndexOf(",") == checkedBox.length() - 1) {
            checkedBox.delete(checkedBox.length() - 1, checkedBox.length());
        }
        if (singleTopicSelection.lastIndexOf(",") == singleTopicSelection.length() - 1) {
            singleTopicSelection.delete(singleTopicSelection.length() - 1, singleTopicSelection.length());
        }
        if (uncertainSelection.lastIndexOf(",") == uncertainSelection.length() - 1) {
            uncertainSelection.delete(uncertainSelection.length() - 1, uncertainSelection.length());
        }
        // A builder that still ends in "=" had no answers and is left out. Parts appear in the
        // order true/false, multiple choice, single choice, uncertain, and the result is empty
        // when nothing was answered.
        if (trueOrFalseItems.lastIndexOf("=") != trueOrFalseItems.length() - 1)
            append(result, trueOrFalseItems);
        if (checkedBox.lastIndexOf("=") != checkedBox.length() - 1)
            append(result, checkedBox);
        if (singleTopicSelection.lastIndexOf("=") != singleTopicSelection.length() - 1)
            append(result, singleTopicSelection);
        if (uncertainSelection.lastIndexOf("=") != uncertainSelection.length() - 1)
            append(result, uncertainSelection);

        return result.toString();
    }

    /**
     * Adds "&" only between parts, so the first part has no prefix.
     */
    private void append(StringBuilder result, StringBuilder builder) {
        if (result.length() == 0)
            result.append(builder);
        else {
            result.append("&");
            result.append(builder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same unanswered check as the header button, but this dialog also offers a cancel
            // button that keeps the test open.
            case R.id.back:
                boolean flag = false;
                for (QuestionFragment questionFragment : fragments) {
                    if (TextUtils.isEmpty(questionFragment.getAnswerString())) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    new AlertDialog.Builder(this).setMessage("当前自测未提交，是否确定退出？").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    finish();
                }
                break;
            case R.id.next:
                goToNextQuestion();
                break;
            case R.id.txt_datika:
                submitTest();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "position" extra is a 0-based page index; if it is missing, the pager goes to the
        // first question.
        if (resultCode == 11) {
            viewPager.setCurrentItem(data.getIntExtra("position", 0));
        }
    }

    /**
     * Serves the fragments list directly, so its count always follows the list size.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
