/*
 * Shows a read-only review of a finished self-test, one AnswerFragment page per question in a
 * ViewPager. onCreate wires the views, initSrcData reads the intent extras and getData loads the
 * questions. For type 0 the questions come from application memory; for other types they come from
 * two server requests made off the main thread. Both routes end by sending message 0 to the
 * handler. The handler marks the student's chosen options, may narrow the list to wrong questions,
 * builds the fragments and attaches the adapter. curIndex follows the 1-based page on screen and
 * drives the next button.
 */
package com.teltarel.ui;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.AnswerFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.Answer;
import com.teltarel.model.DoTestInfo;
import com.teltarel.model.QuestionModel;
import com.teltarel.model.TestScoreBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类说明 自测查看详情
 */
public class DoTestDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private HeaderView headerView;
    /**
     * Static, so the value persists across instances; initSrcData sets it before getData reads it,
     * and 0 selects the in-memory source instead of the server.
     */
    private static int type;
    /**
     * Nonzero means only the questions answered wrongly are shown, via the filtering in
     * initSelectedAnswer.
     */
    private int cuoti = 0;
    private LoadingDialog loadingDialog;
    private TextView tv_total;
    private TextView tv_curent;
    private double socre = 0.0;
    /**
     * 1-based position of the visible page, kept in step by onPageSelected and compared with
     * srcList.size() in goToNextQuestion.
     */
    private  int curIndex = 1;
    private String stuSelfExamInfoId;
    private List<DoTestInfo> srcList;
    private ImageView iv_next;
    private TextView txtDatika;
    private TextView tvScore;
    private boolean isShowAnswer;
    private ViewPager viewPager = null;
    private String title;
    private int index;//从第几题开始查看答题详情
    /**
     * Per-question correctness from the statistics request, matched to srcList by position; filled
     * only when type is not 0.
     */
    private List<TestScoreBean> testScoreBeenList;
    /**
     * For type 0 it is treated as seconds and shown divided by 60, so 1800 shows "30 分钟";
     * otherwise it is shown as minutes as-is.
     */
    private int answerTime;
    /**
     * Exactly one fragment per entry of the final srcList; the adapter pages through this list.
     */
    private ArrayList<AnswerFragment> fragments = new ArrayList<>();
    AnswerFragment answerFragment = null;

    /**
     * Created during construction, so it handles messages on the main thread where views may be
     * touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only message sent; both loading paths post it once srcList is
            // ready.
            if(msg.what == 0) {
                loadingDialog.dismiss();
                // Must run before the fragments are built, because it sets the selection flags
                // they display and may replace srcList with the wrong-only list.
                initSelectedAnswer(srcList);
                if(answerTime == 0){
                    tvScore.setText("无限制");
                } else {
                    if (type == 0) {
                        tvScore.setText(answerTime / 60 + " 分钟 ");
                    } else {
                        tvScore.setText(answerTime + " 分钟");
                    }
                }
                for (DoTestInfo item : srcList) {
                    answerFragment = new AnswerFragment();
                    answerFragment.setData(item, isShowAnswer);
                    fragments.add(answerFragment);
                }
                tv_curent.setText(String.valueOf(1));
                viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
                // index is a 0-based page from the intent; when it is nonzero, onPageSelected
                // updates the position label and curIndex.
                viewPager.setCurrentItem(index);
                tv_total.setText("/" + srcList.size());


                // An empty list, for example when cuoti filtering leaves nothing, clears the
                // labels and closes the screen after 1.5 s so the toast stays visible.
                if (fragments.size() == 0) {
                    Toast.makeText(DoTestDetailActivity.this, "您没有作答错误的试题", Toast.LENGTH_SHORT).show();
                    tv_total.setText("");
                    tv_curent.setText("");
                    tvScore.setText("");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dotest1);
        // Views are bound first because getData may show the loading dialog and the handler writes
        // to these views.
        initView();
        initSrcData();
        initHead();
    }

    private void initHead(){
        headerView.setTitle(title);
        headerView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left){
                    finish();
                }
            }
        });
    }

    private void initSrcData() {
        Intent intent = getIntent();
        stuSelfExamInfoId = intent.getStringExtra("stuSelfExamInfoId");
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");
        socre = intent.getDoubleExtra("score", 0.0);
        cuoti = intent.getIntExtra("cuoti", 0);
        index = intent.getIntExtra("index", 0);
        answerTime = getIntent().getIntExtra("answerTime", 0);
        getData(stuSelfExamInfoId);
    }

    public void initView() {
        loadingDialog = new LoadingDialog(this);
        headerView = (HeaderView) findViewById(R.id.headerview);
        findViewById(R.id.back).setOnClickListener(this);
        iv_next = (ImageView) findViewById(R.id.next);
        iv_next.setOnClickListener(this);
        tvScore = (TextView) findViewById(R.id.tv_timer);
        txtDatika = (TextView) findViewById(R.id.txt_datika);
        txtDatika.setOnClickListener(this);
        tv_total = (TextView) findViewById(R.id.totalCountId);
        tv_curent = (TextView) findViewById(R.id.curentposId);
        viewPager = (ViewPager) findViewById(R.id.question_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                curIndex = position + 1;
                tv_curent.setText(curIndex + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void getData(String stuSelfExamInfoId) {
        if (type == 0) {
            // This path does no network work; the queued message is handled after onCreate
            // returns.
            answerTime = AgentApplication.getmApplication().answerTime;
            srcList = AgentApplication.getmApplication().getQuestions();
            isShowAnswer = AgentApplication.getmApplication().isShowAnswer();
            handler.sendEmptyMessage(0);
        } else {
            loadingDialog.show();
            // Network calls run on a worker thread; srcList and isShowAnswer are written here
            // before the handler reads them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
//查看答题详情获取题目
                        String jsonObject = ClientHelper.loadTestDetailInfo(stuSelfExamInfoId, AgentApplication.getmApplication().sessionId);
                        // The response is an array of sections whose question lists are appended
                        // in order; isShowAnswer is overwritten per section, so the last section's
                        // value is used.
                        JSONArray jsonArray = new JSONArray(jsonObject);
                        srcList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            isShowAnswer = jsonObject1.getBoolean("isShowAnswer");

                            srcList.addAll(JSON.parseArray(jsonObject1.getString("testQuestionsList"),DoTestInfo.class));
                        }
//自测答题统计获取错题
                        Map<String,String> params = new HashMap<>();
                        params.put("stuSelfExamInfoId",stuSelfExamInfoId);
                        // Pages are built only after this second request succeeds; on failure the
                        // dialog is dismissed and the activity closes.
                        HttpHelp._get(DoTestDetailActivity.this, ClientHelper.GET_STUDENT_ZICE_RESULT, params, new ICCCallback(DoTestDetailActivity.this) {
                            @Override
                            public void iccOnSuccess(String data, Call call, Response response) {
                                com.alibaba.fastjson.JSONArray jsonArray1 = JSON.parseArray(data);
                                // Only the first element's stuCorrectList is read.
                                testScoreBeenList = JSON.parseArray(jsonArray1.getJSONObject(0).getString("stuCorrectList"), TestScoreBean.class);
                                Message message = Message.obtain();
                                message.what = 0;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void iccOnRrror(String s, Call call, Response response) {
                                loadingDialog.dismiss();
                                finish();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing or request exceptions are reported on the UI thread with a
                        // toast, and the activity then closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                Toast.makeText(DoTestDetailActivity.this, "获取自测数据失败", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
            }).start();
        }
    }
/**
 * 获取用户已经选择的答案
 * @param srcList
 */
    private void initSelectedAnswer(List<DoTestInfo> srcList) {
        // With cuoti 0 every question keeps its place and only the selection flags are set.
        if(cuoti == 0){
            for (DoTestInfo doTestInfo : srcList){
                //初始化答案
                List<QuestionModel> selectAnswerList = doTestInfo.selectAnswerList;
                //获取用户选择的答案
                if(doTestInfo.stuAnswerList != null && doTestInfo.stuAnswerList.size()>0){
                    // Each option id is compared against every comma-separated id in every
                    // recorded answer, so stuAnswer "a1,a3" marks the options a1 and a3 as
                    // selected.
                    for (int i = 0;i < selectAnswerList.size();i++){
                        for (Answer temp : doTestInfo.stuAnswerList){
                           if(temp.stuAnswer != null){
                               String[] split = temp.stuAnswer.split(",");
                               for (String s : split){
                                   if(s.equals(selectAnswerList.get(i).testQuestionAnswerId)){
                                       selectAnswerList.get(i).isSelect = true;
                                   }
                               }

                           }
                        }

                    }
                }

            }
        } else {
            // Same marking as above, then the list is reduced to wrong questions.
            List<DoTestInfo> list1 = new ArrayList<>();
            for (DoTestInfo doTestInfo : srcList){
                //初始化答案
                List<QuestionModel> selectAnswerList = doTestInfo.selectAnswerList;
                //获取用户选择的答案
                if(doTestInfo.stuAnswerList != null && doTestInfo.stuAnswerList.size()>0){
                    for (int i = 0;i < selectAnswerList.size();i++){
                        for (Answer temp : doTestInfo.stuAnswerList){
                            if(temp.stuAnswer != null){
                                String[] split = temp.stuAnswer.split(",");
                                for (String s : split){
                                    if(s.equals(selectAnswerList.get(i).testQuestionAnswerId)){
                                        selectAnswerList.get(i).isSelect = true;
                                    }
                                }

                            }
                        }

                    }
                }

            }

            // Type 0 uses each question's own isCorrect; otherwise entry i of testScoreBeenList
            // decides whether srcList entry i is kept.
            if(type == 0){
                for (int i = 0; i < srcList.size(); i++) {
                    if(!srcList.get(i).isCorrect){
                        list1.add(srcList.get(i));
                    }
                }
            } else {
                for (int i = 0; i < testScoreBeenList.size(); i++) {
                    if(!testScoreBeenList.get(i).isCorrect){
                        list1.add(srcList.get(i));
                    }
                }
            }
            // The parameter shadows the field, so this. is needed to replace the list the handler
            // then builds pages from.
            this.srcList = list1;
        }




    }


    /**
     * 跳转到下一题
     */
    public void goToNextQuestion() {
        // On the last page (curIndex equals the size) the next button closes the activity instead
        // of paging.
        if (curIndex < srcList.size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }
    /**
     * Hands out the prebuilt fragments by position; the count always equals the number of
     * fragments.
     */
    private  class  PageAdapter extends FragmentPagerAdapter {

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                goToNextQuestion();
                break;
            // The answer-sheet label closes this screen rather than opening a sheet.
            case R.id.txt_datika:
                finish();
                break;
        }
    }
}
