/*
 * Runs a timed self-test: a background thread fetches the questions and hands them to the main
 * thread through mHandler, which shows one QuestionFragment per question in a ViewPager. An
 * optional CountDownTimer tracks the remaining time, and when it expires the user can submit or
 * quit. Submitting turns every fragment's answer into a query string via formatResult. That string
 * goes to SubmitAnsweActivity with the question ids, per-question done flags and timing, and that
 * activity can send back a page position to jump to. A "close doTest" broadcast finishes the
 * activity from elsewhere.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoTestActivity1 extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "DoTestActivity1";
	/**
	 * Time limit in seconds, the server's minutes times 60; 0 means no limit and no timer is
	 * started.
	 */
	private int answerTime;
	/**
	 * Milliseconds left on the timer, updated on every tick and set to 0 on finish; passed to
	 * SubmitAnsweActivity, and stays 0 when there is no time limit.
	 */
	private long leftMills;
	private TextView tv_total;
	private TextView tv_curent;
	private MyCount countTimer;
	private String courseIdInfo;
	private String treeId;
	private String selfExamId;
	private String title;
	private ArrayList<DoTestInfo> srcList;
	private ViewPager viewPager = null;
	/**
	 * One-based number of the page shown, for the position label.
	 */
	private int curIndex = 1;
	/**
	 * Question ids in fragment order, rebuilt by each formatResult call and sent with the answers.
	 */
	private ArrayList<String> ids;
	private String testInfoId;
	private TextView txt_datika;
	private TextView iv_back;
	private TextView iv_next;
	private DoTestAdapter mAdapter;
	private HeaderView headerview;
	/**
	 * The extra defaults to true, which picks the tactics start action; false picks the test-paper
	 * start action.
	 */
	private boolean getDataByTestId;
	private String postUrl;
    /**
     * One fragment per question, filled once on message 0 and read by PageAdapter, the page
     * listener and formatResult.
     */
    private ArrayList<QuestionFragment> fragments;
    QuestionFragment currentFragment;
    DecimalFormat df;
    /**
     * Parallel to ids: 1 for a question without an answer, 2 for an answered one; rebuilt by
     * formatResult.
     */
    private ArrayList<Integer> isDone =new ArrayList<Integer>();
	public DoTestActivity1(){
        ids = new ArrayList<String>();
        fragments = new ArrayList<QuestionFragment>();
        currentFragment = null;
        df = new DecimalFormat("00");
    }
	/**
	 * True between onStart and onStop; while false the timer skips redrawing its label but still
	 * records leftMills.
	 */
	private boolean isActivityShow;
	private boolean kedowm =true;
	private LoadingDialog loadingDialog;
	/**
	 * Two candidate ids for the exam record saved on submit; directSubmitTest shows which one is
	 * used.
	 */
	private String stuSelfExamInfoId;
	private String tacticsStuSelfExamInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dotest_1);
		loadingDialog=new LoadingDialog(this);
		// Any sender of the "close doTest" action can close this test; the receiver is
		// unregistered in onDestroy.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(receiver, new IntentFilter("close doTest"));
		// initSrcData starts the fetch before initView looks up the views, which works because
		// mHandler's messages on the main thread cannot run until onCreate returns; initHead must
		// follow initView since it uses headerview.
		initSrcData();
		initView();
		initHead();
	}

	private void initHead() {
		headerview.setTitle(title);
		headerview.bindOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_left:
					// If any fragment returns an empty answer string, the user confirms before
					// leaving; with every question answered the activity closes at once.
					boolean unDoneStatus = false;
					for(QuestionFragment fragment:fragments){
						QuestionFragment qFragment = (QuestionFragment) fragment;
						String answer = qFragment.getAnswerString();
						if(TextUtils.isEmpty(answer)){
							unDoneStatus = true;
							break;
						}
					}
					if(unDoneStatus){
						final ICCDialog iccDialog = new ICCDialog(DoTestActivity1.this);
						iccDialog.setTitle("提示");
						iccDialog.setMessage("当前自测未提交，是否确定退出？");
						iccDialog.setYesOnclickListener("确定", new ICCDialog.onYesOnclickListener() {
							@Override
							public void onYesClick() {
									DoTestActivity1.this.finish();
							}
						});
						iccDialog.show();
					}else{
						DoTestActivity1.this.finish();
						}
					
					break;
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
		isActivityShow = false;
	}
	BroadcastReceiver receiver;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The timer is null when there was no time limit or the data never loaded.
		if (null != countTimer) {
			countTimer.cancel();
			
		}
		unregisterReceiver(receiver);
	}

	private void initSrcData() {
		Intent intent = getIntent();
		treeId = intent.getStringExtra("treeId");
		courseIdInfo = intent.getStringExtra("courseIdInfo");
		selfExamId = intent.getStringExtra("selfExamId");
		title = intent.getStringExtra("title");
		getDataByTestId = intent.getBooleanExtra("getDataByTestId", true);
		if(getDataByTestId){
			postUrl = "stuSelfExamTacticsStartICCApp.action?";
		}else{
			postUrl = "stuSelfExamTestPaperStartICCApp.action?";
		}
		loadingDialog.show();
		getData( courseIdInfo,treeId,selfExamId,postUrl);
	}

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
			public void onPageSelected(int index) {
				// ViewPager indexes are zero-based, so index 9 of 10 fragments is the last page
				// and that fragment gets setTxtSubmit(1).
				curIndex = index+1;
				tv_curent.setText(String.valueOf(curIndex));
			if(curIndex==fragments.size()){
					QuestionFragment fragment = fragments.get(index);
					fragment.setTxtSubmit(1);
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

	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 0 means the fetch succeeded and srcList is complete; any other code, which
			// getData sends as 3, dismisses the loader, shows a failure toast and finishes.
			if (msg.what == 0) {
				// The fetch can finish after the activity has started closing; building the pages
				// is then skipped.
				if (isFinishing()) {
					return;
				}
				loadingDialog.dismiss();
				for (DoTestInfo info : srcList) {
					currentFragment = new QuestionFragment();
					currentFragment.setData(info);
					fragments.add(currentFragment);
				}
				tv_curent.setText(String.valueOf(1));
				// The adapter is set only after every fragment is in the list, since getCount and
				// getItem read that list directly.
				viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
				tv_total.setText("/"+srcList.size());
				if (answerTime == 0) {
					((TextView) findViewById(R.id.tv_timer)).setText("不限时");
				} else {
					// Seconds become milliseconds with a one-second tick; 30 minutes from the
					// server give answerTime 1800 and a 1,800,000 ms countdown.
					countTimer = new MyCount(answerTime*1000, 1000);
					countTimer.start();
				}
				// With a single question no page change fires for the last page, so its submit
				// setting is applied here.
				if (fragments.size() == 1)
					fragments.get(0).setTxtSubmit(1);
			}else{
				loadingDialog.dismiss();
				Toast.makeText(DoTestActivity1.this, "获取自测数据失败", Toast.LENGTH_SHORT).show();;
				finish();
			}
		};
	};

	/**
	 * style is the start action path chosen in initSrcData; the response must parse as a JSON
	 * array of objects.
	 */
	public void getData(final String courseIdInfo, final String treeId, final String selfExamId,final String style) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = ClientHelper.loadTestInfo1(courseIdInfo, treeId, selfExamId, AgentApplication.getmApplication().sessionId,style);
					JSONArray jsonArray = new JSONArray(result);
					srcList = new ArrayList<DoTestInfo>();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jo = (JSONObject) jsonArray.getJSONObject(i);
						// Every element must carry the message "自测开始。". The first element that
						// does not sends 3 and stops. Questions from all elements are
						// concatenated, and the two exam ids and answerTime keep the last element's
						// values.
						if("自测开始。".equals(jo.optString("message"))){
							stuSelfExamInfoId = jo.optString("stuSelfExamInfoId");
							tacticsStuSelfExamInfoId = jo.optString("tacticsStuSelfExamInfoId");
							answerTime = jo.optInt("answerTime") * 60;
							// fastjson parses the question list into DoTestInfo objects; a missing
							// testQuestionsList or isShowAnswer key throws, which ends as message
							// 3.
							List<DoTestInfo> testInfos = JSON.parseArray(jo.getString("testQuestionsList"), DoTestInfo.class);
							srcList.addAll(testInfos);
							AgentApplication.getmApplication().setShowAnswer(jo.getBoolean("isShowAnswer"));
						}else{
							mHandler.sendEmptyMessage(3);
							return;
						}
					}
					// The question list and time limit are also stored on the application object
					// unless the activity is closing.
					mHandler.sendEmptyMessage(0);
					if(!isFinishing()){
						AgentApplication.getmApplication().setQuestions(srcList);
						AgentApplication.getmApplication().answerTime = answerTime;
						}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	/**
	 * The next button submits the whole test rather than moving one page.
	 */
	public void goToNextQuestion() {
			submitTest();
	}
	
	/**
	 * Same submission as submitTest plus a "submit" extra set to true; it runs when time is up,
	 * and the activity finishes right after starting SubmitAnsweActivity, so it does not stay to
	 * receive a result.
	 */
	private void  directSubmitTest(){
		String examInfoId=null;
		// stuSelfExamInfoId is used unless it is empty or "0". Otherwise tacticsStuSelfExamInfoId
		// is used.
		if(!TextUtils.isEmpty(stuSelfExamInfoId)&&!stuSelfExamInfoId.equals("0"))
	    	 examInfoId=stuSelfExamInfoId;
	    else{
	    	examInfoId=tacticsStuSelfExamInfoId;
	    }
		// formatResult runs twice here, once for the URL and once for the examAnswer extra; each
		// run clears and refills ids and isDone from the same fragments, so the extras agree.
		String url = ClientHelper.SERVER_HOST+"saveStuAnswerICCApp.action?stuSelfExamInfoId="+examInfoId+"&"+formatResult();
		Intent intent = new Intent(DoTestActivity1.this, SubmitAnsweActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("examAnswer",formatResult());
		intent.putStringArrayListExtra("ids", ids);
		intent.putIntegerArrayListExtra("answer", isDone);
		intent.putExtra("questioncount",srcList.size());
		intent.putExtra("title", title);
		intent.putExtra("leftMills", leftMills);
		intent.putExtra("answerTime", answerTime);
		intent.putExtra("submit", true);
		startActivityForResult(intent, 10);
	}

	public void submitTest() {
		String examInfoId=null;
		if(!TextUtils.isEmpty(stuSelfExamInfoId)&&!stuSelfExamInfoId.equals("0"))
	    	 examInfoId=stuSelfExamInfoId;
	    else{
	    	examInfoId=tacticsStuSelfExamInfoId;
	    }
		String url = ClientHelper.SERVER_HOST+"saveStuAnswerICCApp.action?stuSelfExamInfoId="+examInfoId+"&"+formatResult();
		Intent intent = new Intent(DoTestActivity1.this, SubmitAnsweActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("examAnswer",formatResult());
		intent.putStringArrayListExtra("ids", ids);
		intent.putIntegerArrayListExtra("answer", isDone);
		intent.putExtra("questioncount",srcList.size());
		intent.putExtra("title", title);
		intent.putExtra("leftMills", leftMills);
		intent.putExtra("answerTime", answerTime);
		startActivityForResult(intent, 10);
	}

	/**
	 * Builds the answer query string. Answered questions go into one comma-separated parameter per
	 * type code 1, 2, 5 or 6, while unanswered ones only add a 1 to isDone, and other type codes
	 * reach ids and isDone but no parameter. Example: single-choice answers A and C plus a
	 * true/false answer 1 give "trueOrFalseItems=1&singleTopicSelection=A,C".
	 */
	public String formatResult() {
        ids.clear();
        StringBuilder result = new StringBuilder();
        StringBuilder trueOrFalseItems = new StringBuilder("trueOrFalseItems=");
        /* 多选 */
        StringBuilder checkedBox = new StringBuilder("checkedBox=");
        StringBuilder singleTopicSelection = new StringBuilder("singleTopicSelection=");
        StringBuilder uncertainSelection = new StringBuilder("uncertainSelection=");
        isDone.clear();
        for(QuestionFragment fragment:fragments){
		if(fragment!=null){
			ids.add(fragment.getQuestionId());
			String answer = fragment.getAnswerString();
			if(TextUtils.isEmpty(answer)){
				isDone.add(1);
				continue;
			}else{
				isDone.add(2);
			}
			switch (fragment.type) {
			case 1:
				singleTopicSelection.append(answer);
				singleTopicSelection.append(",");
				break;
			case 5:
				trueOrFalseItems.append(answer);
				trueOrFalseItems.append(",");
				break;
			case 2:
				checkedBox.append(answer);
				checkedBox.append(",");
				break;
			case 6:
				uncertainSelection.append(answer);
				uncertainSelection.append(",");
				break;
			default:
				break;
			}
		}
			
		}
        // Each used parameter ends in a comma, which is trimmed; an unused one still ends in "=",
        // so lastIndexOf(",") is -1 and nothing is removed.
        if(trueOrFalseItems.lastIndexOf(",") ==trueOrFalseItems.length()-1){
            trueOrFalseItems.delete(trueOrFalseItems.length()-1, trueOrFalseItems.length());
        }
        if(checkedBox.lastIndexOf(",") ==checkedBox.length()-1){
            checkedBox.delete(checkedBox.length()-1, checkedBox.length());
        }
        if(singleTopicSelection.lastIndexOf(",") ==singleTopicSelection.length()-1){
            singleTopicSelection.delete(singleTopicSelection.length()-1, singleTopicSelection.length());
        }
        if(uncertainSelection.lastIndexOf(",") ==uncertainSelection.length()-1){
            uncertainSelection.delete(uncertainSelection.length()-1, uncertainSelection.length());
        }
        // Parameters without answers are left out, and the rest join in the fixed order
        // true/false, checkedBox, single, uncertain; with no answers at all the result is empty
        // and the URL ends in "&".
        if(trueOrFalseItems.lastIndexOf("=") !=trueOrFalseItems.length()-1){
            this.append(result, trueOrFalseItems);
        }
        if(checkedBox.lastIndexOf("=") !=checkedBox.length()-1){
            this.append(result, checkedBox);
        }
        if(singleTopicSelection.lastIndexOf("=") !=singleTopicSelection.length()-1){
            this.append(result, singleTopicSelection);
        }
        if(uncertainSelection.lastIndexOf("=") !=uncertainSelection.length()-1){
            this.append(result, uncertainSelection);
        }
        return result.toString();

    }

    /**
     * Puts "&" between parameters but not before the first one.
     */
    private void append(StringBuilder result, StringBuilder builder) {
        if(result.length()==0){
            result.append(builder);
        }else{
            result.append("&");
            result.append(builder);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_datika:
			submitTest();
			break;
		case R.id.back:
			// Same unanswered check as the header's left button, but confirmed through a standard
			// AlertDialog with an explicit cancel button.
			boolean unDoneStatus = false;
			for(QuestionFragment fragment:fragments){
				if(TextUtils.isEmpty(fragment.getAnswerString())){
					unDoneStatus = true;
					break;
				}
			}
			if(unDoneStatus){
				new AlertDialog.Builder(DoTestActivity1.this).setMessage("当前自测未提交，是否确定退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DoTestActivity1.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
			}else{
				DoTestActivity1.this.finish();
			}
			break;

		case R.id.next:
			goToNextQuestion();
			break;
		default:
			break;
		}
	}

	private class MyCount extends CountDownTimer {
		/**
		 * Looked up when the timer is created on message 0, after setContentView.
		 */
		private final TextView tvTimer = (TextView) findViewById(R.id.tv_timer);

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			leftMills = millisUntilFinished;
			if (isActivityShow) {
				// The remainder within the current minute, in ms. 5 digits (10000–59999) use the
				// first two digits as seconds, 3 digits or fewer show "00", and 4 digits show "0" plus the
				// first digit. For example, 125300 ms gives remainder 5300, shown as "2 分 05 秒".
				String second = millisUntilFinished % 60000 + "";
				tvTimer.setText(millisUntilFinished / 60000 + " 分 " + (second.length() == 5 ? second.substring(0, 2) : (second.length() <= 3 ? "00" : "0" + second.substring(0, 1))) + " 秒");
			}
		}

		@Override
		public void onFinish() {
			leftMills = 0;
			tvTimer.setText("时间到！");

			final ICCDialog iccDialog = new ICCDialog(DoTestActivity1.this);
			// Not cancelable, so the user must pick submit or quit; either choice finishes this
			// activity.
			iccDialog.setCancelable(false);
			iccDialog.setTitle("提示");
			iccDialog.setMessage("自测时间已到。点击“确定”交卷。");

			iccDialog.setYesOnclickListener("提交", new ICCDialog.onYesOnclickListener() {
				@Override
				public void onYesClick() {
					iccDialog.dismiss();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SubmitAnsweActivity returns code 11 with the page to jump to; the request code is not
		// checked, and a missing position goes to page 0.
		if(resultCode==11){
			int position = data.getIntExtra("position", 0);
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Serves the prebuilt fragments by index; FragmentPagerAdapter keeps each fragment it has
	 * created in the fragment manager.
	 */
	private class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
