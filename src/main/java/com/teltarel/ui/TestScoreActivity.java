/*
 * Shows the score of a just-submitted self-test and a grid of its questions, built from the extras
 * SubmitAnsweActivity1 sends and from the application's shared question list. The grid, the detail
 * link and the wrong-questions link each open DoTestDetailActivity with the title and the score. A
 * grid tap also adds the tapped index, and the wrong-questions link adds cuoti=1.
 */
package com.teltarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.adapters.CheckAnswerAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.DoTestInfo;
import com.teltarel.widget.MyGridView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.RoundProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TestScoreActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RoundProgressBar scoreView = null;
    private TextView cuoti, fenshu, viewAnswerTime, viewTime;
    private MyGridView gridView = null;
    private String id = null;
    private String title;
    private String time;
    /**
     * Always two decimals, so a score of 87.5 shows as "87.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private int answerTime;
    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // Called before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_testscore_layout);
        scoreView = (RoundProgressBar) findViewById(R.id.sv_score);
        viewTime = (TextView) findViewById(R.id.time);
        viewAnswerTime = (TextView) findViewById(R.id.answer_time);
        fenshu = (TextView) findViewById(R.id.fenshu);
        cuoti = (TextView) findViewById(R.id.cuoti);
        headerView = (HeaderView) findViewById(R.id.headerview);
        // The float score is truncated for the ring, so 92.7 fills to 92 while the text below
        // shows 92.70.
        scoreView.setProgress((int) it.getFloatExtra("tatalScore", 0));
        id = it.getStringExtra("stuSelfExamInfoId");
        title = it.getStringExtra("title");
        answerTime = it.getIntExtra("answerTime", 0);
        // SubmitAnsweActivity1 sends this as an empty string, so the label then shows only its
        // prefix.
        time = it.getStringExtra("selfExamBeginTime");
        viewTime.setText("自测时间：" + time);
        fenshu.setText(df.format(it.getFloatExtra("tatalScore", 0)));

        // 不限时就显示“无限制”，限时则显示具体的时间
        if (answerTime == 0) {
            viewAnswerTime.setText("无限制");
        } else {
            // Unlike TestInfoActivity, the value is shown as minutes without dividing by 60.
            viewAnswerTime.setText(answerTime + " 分钟");
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        cuoti.setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.gridviewId);
        findViewById(R.id.checkdetail).setOnClickListener(this);
        ArrayList<DoTestInfo> questions = AgentApplication.getmApplication().getQuestions();
        // The adapter is set only when the shared list has questions; otherwise the grid stays
        // empty.
        if (questions != null && !questions.isEmpty()) {
            gridView.setAdapter(new CheckAnswerAdapter(
                    questions, this));
        }
        // Placed after headerView and title are assigned, since initHead uses both.
        initHead();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(TestScoreActivity.this, DoTestDetailActivity.class);
                it.putExtra("title", title);
                it.putExtra("index", position);
                // The float score is re-read from this screen's intent and passed as a double, as
                // the other two launches also do.
                it.putExtra("score", (double) getIntent().getFloatExtra("tatalScore", 0));
                startActivity(it);
            }
        });
    }

    private void initHead() {
        headerView.setTitle(this.title);
        headerView.bindOnclickListener(new View.OnClickListener() {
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
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.checkdetail:
                Intent it = new Intent(this, DoTestDetailActivity.class);
                it.putExtra("title", title);
                it.putExtra("score", (double) getIntent().getFloatExtra("tatalScore", 0));
                startActivity(it);
                break;
            case R.id.cuoti:
                Intent it1 = new Intent(this, DoTestDetailActivity.class);
                it1.putExtra("title", title);
                it1.putExtra("score", (double) getIntent().getFloatExtra("tatalScore", 0));
                // cuoti=1 is the only extra that sets this launch apart from the detail link.
                it1.putExtra("cuoti", 1);
                startActivity(it1);
                break;
            default:
                break;
        }
    }
}
