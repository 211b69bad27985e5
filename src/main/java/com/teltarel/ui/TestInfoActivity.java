/*
 * Shows the details of one self-test, passed in as a serialized TestInfo, and lets the student
 * start it or open earlier attempts. onCreate reads the extras, checkTest shows an out-of-date or
 * attempt-limit notice, and initView fills the fields, decides from the begin and end dates
 * whether the start button shows, and lists past attempts. initHead runs last because headerView
 * is assigned in initView. Starting opens DoTestActivity2 and closes this screen, while a record's
 * detail link opens DoTestDetailActivity.
 */
package com.teltarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.StudentSelfTestAdapter;
import com.teltarel.adapters.TeacherSelfTestAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.PersonTestInfo;
import com.teltarel.model.TestInfo;
import com.teltarel.util.DateUtil;
import com.teltarel.widget.NewWidget.HeaderView;

import java.text.ParseException;

public class TestInfoActivity extends BaseFragmentActivity  {

    private TestInfo mInfo;
    private TextView txt_time, txt_content, txt_zice, txt_now_num, txt_all_num, txt_longtime;
    /**
     * Intent key under which the caller must put the TestInfo; onCreate casts it without a null
     * check.
     */
    public static final String DATA = "data";
    private String treeId;
    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_info);
        mInfo = (TestInfo) this.getIntent().getSerializableExtra(DATA);
        treeId = this.getIntent().getStringExtra("treeId");
        // checkTest needs only mInfo and findViewById, so it can run before initView; initHead
        // must come after initView.
        checkTest();
        initView();
        initHead();
    }


    private void initHead() {
        headerView.setTitle(mInfo.selfExamTitle);
        headerView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_left) {
                    finish();
                }
            }
        });
    }



   //判断状态

    private void checkTest() {
     Button btn_begin_test= (Button) findViewById(R.id.btn_begin_test);

        TextView testView= (TextView) findViewById(R.id.tv_test_status);

        // Only one notice is shown, and the date check wins. A repeatNumber of 0 means unlimited:
        // with 3 attempts and a limit of 3 the limit notice shows, but with a limit of 0 it never
        // does.
        if((mInfo.beginDiffTime>0) || (mInfo.endDiffTime<0)){
            testView.setVisibility(View.VISIBLE);
            testView.setText(getResources().getString(R.string.test_out_of_date));
        }else if ((mInfo.stuSelfExamCount >= mInfo.repeatNumber)&&(mInfo.repeatNumber!=0)) {
            testView.setVisibility(View.VISIBLE);
            testView.setText(getResources().getString(R.string.test_has_reached_the_highest_frequency));
        }
    }


    private void initView() {
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_zice = (TextView) findViewById(R.id.txt_zice);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_now_num = (TextView) findViewById(R.id.txt_now_num);
        txt_all_num = (TextView) findViewById(R.id.txt_all_num);
        txt_longtime = (TextView) findViewById(R.id.txt_longtime);
        headerView = (HeaderView) findViewById(R.id.headerview);
        try {
            long currentTime = System.currentTimeMillis();
            // dateToStamp turns a date string into a millisecond string; if it throws
            // ParseException, the rest of this block (status, counts and the start listener) is
            // skipped, but the description and records below are still filled.
            long startTime = Long.parseLong(TeacherSelfTestAdapter.dateToStamp(mInfo.beginDateStr));
            long endTime = 0;

            // Four states: before the start, a disabled "not started" label; started with no end
            // date, an enabled start button; past the end date, the button hidden and "ended"
            // shown; otherwise an enabled button with the end time.
            if (currentTime < startTime) { //未开始
                txt_zice.setVisibility(View.VISIBLE);
                txt_zice.setEnabled(false);
                txt_zice.setText("未开始");
                txt_zice.setTextColor(getResources().getColor(R.color.textBlackColor));
                if (TextUtils.isEmpty(mInfo.endDateStr)) {
                    txt_longtime.setText("无结束时间");
                } else {
                    txt_longtime.setText("结束时间：" + mInfo.endDateStr);
                }
            } else {
                if (TextUtils.isEmpty(mInfo.endDateStr)) {
                    txt_zice.setVisibility(View.VISIBLE);
                    txt_zice.setEnabled(true);
                    txt_zice.setText("开始自测");
                    txt_zice.setTextColor(getResources().getColor(R.color.btn_orange));
                    txt_longtime.setText("无结束时间");
                } else {
                    endTime = Long.parseLong(StudentSelfTestAdapter.dateToStamp(mInfo.endDateStr));

                    if (System.currentTimeMillis() > endTime) { //已结束
                        txt_zice.setVisibility(View.GONE);
                        txt_longtime.setText("已结束");
                    } else { //未结束
                        txt_zice.setVisibility(View.VISIBLE);
                        txt_zice.setEnabled(true);
                        txt_zice.setText("开始自测");
                        txt_zice.setTextColor(getResources().getColor(R.color.btn_orange));
                        txt_longtime.setText("结束时间：" + mInfo.endDateStr);
                    }
                }
            }
            txt_content.setText(mInfo.selfExamTitle);
            if (mInfo.answerTime == 0) {
                txt_time.setText("无限制");
            } else {
                // Divided by 60 and labelled minutes with integer division, so 1800 shows 30
                // minutes and 90 shows 1.
                txt_time.setText(mInfo.answerTime / 60 + "分钟");
            }
            txt_now_num.setText(mInfo.stuSelfExamCount + "");
            // A limit of 0 is shown as unlimited, matching the checks in checkTest and the click
            // listener.
            if (mInfo.repeatNumber == 0) {
                txt_all_num.setText("/无限制");
            } else {
                txt_all_num.setText("/" + mInfo.repeatNumber + "次");
            }
            txt_zice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Repeats the limit check at tap time, because the button stays enabled even
                    // after checkTest shows the limit notice.
                    if (mInfo.repeatNumber != 0 && mInfo.stuSelfExamCount >= mInfo.repeatNumber) {
                        Toast.makeText(TestInfoActivity.this, "您的答题次数已达到最高上限，无法继续答题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent it = new Intent(TestInfoActivity.this, DoTestActivity2.class);
                    it.putExtra("courseIdInfo", mInfo.courseInfoId);
                    it.putExtra("selfExamId", mInfo.selfExamId);
                    it.putExtra("treeId", treeId);
                    it.putExtra("title", mInfo.selfExamTitle);
                    // True only when testPaperId is non-null and not "0".
                    it.putExtra("getDataByTestId", mInfo.testPaperId == null || mInfo.testPaperId.equals("0") ? false : true);
                    startActivity(it);
                    Log.e("treeid", "id==: " + treeId);
                    // Closes this screen after launching the test, so it does not stay on the back
                    // stack.
                    finish();
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String description = TextUtils.isEmpty(mInfo.selfExamDescription) ? "暂无" : mInfo.selfExamDescription;
        ((TextView) findViewById(R.id.tv_test_description)).setText("自测描述：" + description);
        LinearLayout llAnswerRecord = (LinearLayout) findViewById(R.id.ll_answer_record);
        // With no records, one placeholder row is added instead, so the section is never empty.
        if (mInfo.personTestList.size() > 0) {
            for (int i = 0; i < mInfo.personTestList.size(); i++) {
                llAnswerRecord.addView(getAnswerRecordView(mInfo.personTestList.get(i)));
            }
        } else {
            llAnswerRecord.addView(getAnswerRecordView(null));
        }
    }

    private View getAnswerRecordView(final PersonTestInfo personTestInfo) {
        View view = getLayoutInflater().inflate(R.layout.answer_record_item, null);
        // With a record, shows its start date and score and wires the detail link; with null,
        // shows the no-records text, hides the score suffix and removes the right-hand part.
        if (personTestInfo != null) {
            ((TextView) view.findViewById(R.id.tv_answer_time)).setText(DateUtil.getyyyy_MM_dd(personTestInfo.selfExamBeginTime.getTime()));
            ((TextView) view.findViewById(R.id.tv_score)).setText(String.valueOf(personTestInfo.selfExamScore));
            view.findViewById(R.id.tv_answer_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAnswerDetail(personTestInfo);
                }
            });
        } else {
            ((TextView) view.findViewById(R.id.tv_answer_time)).setText("暂无自测记录");
            view.findViewById(R.id.tv_fen).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.right).setVisibility(View.GONE);
        }
        return view;
    }

    private void openAnswerDetail(PersonTestInfo personTestInfo) {
        Intent it = new Intent(this, DoTestDetailActivity.class);
        it.putExtra("stuSelfExamInfoId", personTestInfo.stuSelfExamInfoId);
        it.putExtra("title", mInfo.selfExamTitle);
        // Identifies the attempt by stuSelfExamInfoId with type 1 and its score; TestScoreActivity
        // opens the same screen without these extras.
        it.putExtra("type", 1);
        it.putExtra("score", personTestInfo.selfExamScore);
        startActivity(it);
    }



    /**
     * Public with a single View parameter, the shape a layout's android:onClick handler needs; it
     * runs the default back handling, then finishes.
     */
    public void Bt_re(View v) {
        super.onBackPressed();
        this.finish();
    }

}
