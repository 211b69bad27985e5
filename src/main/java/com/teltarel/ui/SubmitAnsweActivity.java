/*
 * Shows an answer sheet for a self-test: a grid of question states, a countdown and a submit
 * button. The launching intent supplies the question data, time limit and post URL, and can ask
 * for an immediate submit. Submitting posts the test on a worker thread. mHandler then brings the
 * result to the main thread: message 1 shows the loading view, 0 opens the score screen, and 2
 * shows an error toast. Tapping a grid cell returns its position to the caller.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.teltarel.model.DoTestInfo;
import com.teltarel.model.TestResult;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.DateUtil;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.ICCDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitAnsweActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderView headView;

	private GridView gridview;
	/**
	 * One entry per question, shown by the grid adapter. hasUnDoneQues treats the value 1 as
	 * unanswered.
	 */
	private ArrayList<Integer> isDone;
	private Button btn_submit;
	private String title;
	private int questionCount;
	private int answerTime;
	/**
	 * Time left in milliseconds. A value of 0 with a nonzero answerTime means the time is already
	 * up.
	 */
	private long leftMills;
	private String postUrl;
	private ArrayList<String> ids;
	private String examResult;
	private ImageView iv_back, iv_next;
	private MyCount countTimer;
	private LoadingFragment loadingFragment;
	private Dialog dlgDoTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		// Android requires requestWindowFeature to run before setContentView, and setContentView
		// must precede initData because initView looks up the views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_layout_testandcheck);
		// initData must run before initHead, because headView is assigned inside initView.
		initData();
		initHead();
	}

	private void initHead() {
		headView.setTitle("答题卡");
		headView.bindOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from opening a dialog after the activity is gone.
		if (countTimer != null)
			countTimer.cancel();
	}

	private void initData() {
		Intent intent = getIntent();
		questionCount = intent.getIntExtra("questioncount", 0);
		postUrl = intent.getStringExtra("url");
		ids = intent.getStringArrayListExtra("ids");
		isDone = intent.getIntegerArrayListExtra("answer");
		examResult = intent.getStringExtra("examAnswer");
		title = intent.getStringExtra("title");
		answerTime = intent.getIntExtra("answerTime", 0);
		leftMills = intent.getLongExtra("leftMills", 0);
		initView();
		// When the caller passes submit=true, the test is posted at once with no confirmation.
		if (intent.getBooleanExtra("submit", false))
			postTest();
	}

	private void initView() {
		headView = (HeaderView) findViewById(R.id.headerview);
		gridview = (GridView) findViewById(R.id.gridviewId);
		findViewById(R.id.back).setOnClickListener(this);
		iv_next = (ImageView) findViewById(R.id.next);
		btn_submit = (Button) findViewById(R.id.submitid);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		gridview.setAdapter(new SubmitAnswerAdapter(isDone, this));
		btn_submit.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		// answerTime 0 means no time limit, and leftMills 0 means time is up; neither case starts
		// a timer. Otherwise the label counts down once per second.
		if (answerTime == 0)
			((TextView) findViewById(R.id.tv_timer)).setText("不限时");
		else if (leftMills == 0)
			((TextView) findViewById(R.id.tv_timer)).setText("时间到！");
		else {
			countTimer = new MyCount(leftMills, 1000);
			countTimer.start();
		}
	}

	private void goNext() {
		if (loadingFragment != null)
			loadingFragment.dismiss();
		Intent intent = new Intent(SubmitAnsweActivity.this,
				TestScoreActivity.class);
		// The score screen gets the server's score, record id, start time and answer time, plus
		// the title. This activity then finishes, so Back skips the answer sheet.
		intent.putExtra("tatalScore", result.getSelfExamScore());
		intent.putExtra("stuSelfExamInfoId", result.getStuSelfExamInfoId());
		intent.putExtra("selfExamBeginTime", result.selfExamBeginTime);
		intent.putExtra("answerTime", result.answerTime);
		intent.putExtra("title", title);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submitid:
			ICCDialog icc = new ICCDialog(SubmitAnsweActivity.this);
			icc.setTitle("确认交卷？");
			if (hasUnDoneQues())
				icc.setMessage("本次自测还有习题未作答。");
			else
				icc.setMessage("本次自测习题已做完。");
			icc.setYesOnclickListener("提交", new ICCDialog.onYesOnclickListener() {

				@Override
				public void onYesClick() {
					postTest();
				}
			});
			icc.show();
			break;
		default:
			break;
		}
	}

	private boolean hasUnDoneQues() {
		// For example, [0, 1, 0] returns true at the second entry, and an empty list returns
		// false.
		for (int i : isDone) {
			if (i == 1) {
				return true;
			}
		}
		return false;
	}

	private class MyCount extends CountDownTimer {
		private final TextView tvTimer;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			tvTimer = (TextView) findViewById(R.id.tv_timer);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvTimer.setText(DateUtil.getmmss(millisUntilFinished));
		}

		@Override
		public void onFinish() {
			// The dialog cannot be cancelled, so the only way out is to confirm, which submits.
			tvTimer.setText("时间到！");
			new AlertDialog.Builder(SubmitAnsweActivity.this)
			.setMessage("答题时间到，请点击确定交卷")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
							postTest();
						}
					}).setCancelable(false).create().show();
		}
	}

	public TestResult result;
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A non-empty markedWord is shown in a modal dialog before goNext. Otherwise
				// goNext runs at once.
				if (result.markedWord != null
						&& !TextUtils.isEmpty(result.markedWord)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SubmitAnsweActivity.this);
					builder.setCancelable(false);
					builder.setMessage(result.markedWord);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									goNext();
								}
							});
					builder.create().show();

				} else
					goNext();
				break;
			case 1:
				// The loading view appears only if loadingFragment has been set.
				if (loadingFragment != null)
					loadingFragment.show(getSupportFragmentManager(), "tag");
				break;
			case 2:
				// The test was not taken in: the sheet stays, so the user can submit again.
				Toast.makeText(SubmitAnsweActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void postTest() {
		// This broadcast action goes out before the post. Message 1 shows the loading view.
		sendBroadcast(new Intent().setAction("close doTest"));
		mHandler.sendEmptyMessage(1);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String jsonStr = ClientHelper.postTest(postUrl,
							AgentApplication.getmApplication().getSessionId());
					Log.i("json", jsonStr);
					JSONArray arr = new JSONArray(jsonStr);
					JSONObject json = arr.getJSONObject(0);
					// Only the first array element is read, and result is filled in and message 0 sent
					// only when its message equals the success text; otherwise message 2 shows it.
					if ("自测提交成功".equals(json.optString("message"))) {
						result = new TestResult();
						result.setSelfExamScore(Float.valueOf(json
								.getString("selfExamScore")));
						result.setStuSelfExamInfoId(json
								.optString("stuSelfExamInfoId"));
						result.answerTime = json.getInt("answerTime");
						result.selfExamBeginTime = json
								.getString("selfExamBeginTime");
						if (json.has("markedWord"))
							result.markedWord = json.getString("markedWord");
						// Mark each question as correct or not by its id
						JSONArray stuCorrectList = json
								.getJSONArray("stuCorrectList");
						// Entry i of stuCorrectList is matched with question i in the
						// application's list, and its flag is read under that question's
						// testQuestionsId. A missing key gives false.
						for (int i = 0; i < stuCorrectList.length(); i++) {
							JSONObject j = stuCorrectList.getJSONObject(i);
							((DoTestInfo) AgentApplication
									.getmApplication()
									.getQuestions()
									.get(i)).isCorrect = j
									.optBoolean(((DoTestInfo) AgentApplication
											.getmApplication()
											.getQuestions()
											.get(i)).testQuestionsId);
						}
						mHandler.sendEmptyMessage(0);
					} else {
						// The server's message text is shown in a toast, and the sheet stays open.
						mHandler.obtainMessage(2, json.optString("message")).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(2, "交卷失败，请检查网络后重试").sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		// Result code 11 carries the tapped grid position, so the caller can return to that
		// question.
		setResult(11, intent);
		finish();
	}

}
