/*
 * Shows the result of one finished self-test. The ring's progress comes straight from the
 * launching intent. The details are fetched from the server using the intent's
 * "stuSelfExamInfoId", with a loading dialog shown until the reply arrives. The first object of
 * the reply fills in the start time, the score, the time limit and a grid of answers. Tapping a
 * grid cell, the wrong-answer view or the detail button opens DoTestDetailActivity with the same
 * id, the title, type 1 and the answer time. Fields written by the callback are later read by
 * those click handlers, so a tap made before the reply arrives sends their defaults.
 */
package com.teltarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.CheckAnswerAdapter1;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.TestScoreBean;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback;
import com.teltarel.widget.MyGridView;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TestScoreActivity1 extends BaseFragmentActivity implements View.OnClickListener {

	private RoundProgressBar scoreView = null;
	private MyGridView gridView = null;
	private LoadingDialog loadingDialog;
	/**
	 * Time limit in minutes, taken from the reply; 0 is shown as no limit and is also the value
	 * sent if a button is tapped before the reply lands.
	 */
	private int answerTime;
	private String time;
	private TextView viewTime;
	private TextView viewAnswerTime;
	private String id = null;
	private TextView fenshu;
	/**
	 * Fetched score; grid taps pass this value, while the two buttons pass the intent's integer
	 * total instead.
	 */
	private double selfExamScore;
	private String title;
	private TextView cuoti;
	private List<TestScoreBean> bean;
	/**
	 * The pattern always prints two decimals, so 87.5 shows as "87.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private HeaderView headerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏 一定要在setContentView之前
		
		setContentView(R.layout.activity_testscore_layout);
		loadingDialog = new LoadingDialog(this);
		scoreView = (RoundProgressBar) findViewById(R.id.sv_score);
		viewTime = (TextView) findViewById(R.id.time);
		viewAnswerTime = (TextView) findViewById(R.id.answer_time);
		fenshu = (TextView) findViewById(R.id.fenshu);
		cuoti = (TextView) findViewById(R.id.cuoti);
		headerView=(HeaderView) findViewById(R.id.headerview);
		// Uses the intent extra, defaulting to 0 when it is absent, before any server data is
		// known.
		scoreView.setProgress(intent.getIntExtra("tatalScore", 0));

		id = intent.getStringExtra("stuSelfExamInfoId");
		title = intent.getStringExtra("title");
		
		TextView titleContent=(TextView) findViewById(R.id.tv_title);
		titleContent.setText(title);
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.next).setOnClickListener(this);
		cuoti.setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.gridviewId);
		findViewById(R.id.checkdetail).setOnClickListener(this);
		// The dialog stays up until the success or error callback dismisses it.
		loadingDialog.show();
		Map<String,String> map=new HashMap<>();
		map.put("stuSelfExamInfoId", id);
		HttpHelp._get(this, ClientHelper.GET_STUDENT_ZICE_RESULT,map, new ICCCallback(this) {
			@Override
			public void iccOnSuccess(String response, Call call, Response toast) {
				// Only element 0 of the array is read; every view filled below depends on it.
				JSONArray array = JSON.parseArray(response);
				try {
					answerTime = array.getJSONObject(0).getInteger("answerTime");
					time = array.getJSONObject(0).getString("selfExamBeginTime");
					selfExamScore = array.getJSONObject(0).getDouble("selfExamScore");
					viewTime.setText("自测时间："+time);
					fenshu.setText(df.format(selfExamScore));
					// A limit of 0 shows the no-limit text; otherwise 30, for example, shows "30
					// 分钟".
					if(answerTime == 0){
						viewAnswerTime.setText("无限制");
					}else{
						viewAnswerTime.setText(answerTime+" 分钟");
					}
					
					String stuCorrectList = array.getJSONObject(0).getString("stuCorrectList");
					// Each parsed TestScoreBean becomes one cell through CheckAnswerAdapter1.
					List<TestScoreBean> bean = JSON.parseArray(stuCorrectList, TestScoreBean.class);
					gridView.setAdapter(new CheckAnswerAdapter1(bean, TestScoreActivity1.this));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int index, long id) {
							Intent intent = new Intent(TestScoreActivity1.this, DoTestDetailActivity.class);
							// The outer class name is required here because the listener's long
							// parameter, also called id, hides the field.
							intent.putExtra("stuSelfExamInfoId", TestScoreActivity1.this.id);
							intent.putExtra("title",title);
							// The tapped cell's position lets the detail screen open at that
							// question.
							intent.putExtra("index", index);
							intent.putExtra("score", selfExamScore);
							intent.putExtra("type", 1);
							intent.putExtra("answerTime", answerTime);
							TestScoreActivity1.this.startActivity(intent);
						}
					});
				} catch (Exception e) {
					// Any failure while reading the reply ends up here: the server's "message" is
					// toasted if it can be read, and the activity closes either way.
					e.printStackTrace();
					try{
						Toast.makeText(TestScoreActivity1.this, array.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();
					}catch (Exception f){
						f.printStackTrace();
						TestScoreActivity1.this.finish();
					}
					TestScoreActivity1.this.finish();
				}
				// Reached on both the normal path and the caught-failure path.
				loadingDialog.dismiss();
			}
			@Override
			public void iccOnRrror(String urlOrSimg, Call call,
					Response response) {
				super.iccOnRrror(urlOrSimg, call, response);
				// On a request error the screen stays open; only the dialog is hidden, after the
				// base handling runs.
				loadingDialog.dismiss();
			}
		});
		
		//初始化头部
		initHead();
	}

	private void initHead(){
		// The header's left button closes the screen, just as R.id.back does.
		headerView.setTitle(title);
		headerView.bindOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					TestScoreActivity1.this.finish();
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The extra "cuoti" set to 1 is the only thing that sets this intent apart from the
		// checkdetail one.
		case R.id.cuoti:
			intent = new Intent(this, DoTestDetailActivity.class);
			intent.putExtra("stuSelfExamInfoId", id);
			intent.putExtra("title", title);
			// The score here is the intent integer cast to double, so 80 becomes 80.0, and not the
			// fetched selfExamScore.
			intent.putExtra("score", (double) getIntent().getIntExtra("tatalScore", 0));
			intent.putExtra("cuoti", 1);
			intent.putExtra("type", 1);
			intent.putExtra("answerTime", answerTime);
			startActivity(intent);
			break;
		case R.id.checkdetail:
			intent = new Intent(this, DoTestDetailActivity.class);
			intent.putExtra("stuSelfExamInfoId", id);
			intent.putExtra("title", title);
			intent.putExtra("score", (double) getIntent().getIntExtra("tatalScore", 0));
			intent.putExtra("type", 1);
			intent.putExtra("answerTime", answerTime);
			startActivity(intent);
			break;
		}
	}
}
