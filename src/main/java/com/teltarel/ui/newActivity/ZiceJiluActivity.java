/*
 * Shows a student's self-test statistics for one test: the time limit, attempts used out of
 * attempts allowed, the end time, the highest, average and lowest scores, and a list of past
 * attempts. It also lets the student start another attempt. onCreate reads every input from the
 * launching Intent, binds views, then takes one of two paths. When isJiegou is true, all figures
 * and a serialized ZiceJiluBean under "data" arrive in the Intent, and init runs at once.
 * Otherwise initData fetches the result list over HTTP and calls init from the success callback.
 * Tapping txtZice checks the attempt limit, then opens DoTestActivity2 or DoTestActivity1 on the
 * same flag.
 */
package com.teltarel.ui.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.ZicejiluAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.data.ZiceJiluBean;
import com.teltarel.model.JsonDate;
import com.teltarel.ui.DoTestActivity1;
import com.teltarel.ui.DoTestActivity2;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.NewWidget.HeaderView;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.teltarel.widget.NewWidget.RoundProgressBar;
import com.alibaba.fastjson.JSON;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 自测答题记录
 * 
 */
public class ZiceJiluActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView txtTitle, txtZice, txtTime, txtNowNum, txtAllNum,
			txtLongtime, txtFenshu, zuigao, pingjun, zuidi;
	private RoundProgressBar round;
	private ListView listview;
	private LinearLayout viewTime;
	private ZiceJiluBean bean;
	/**
	 * time and allnum hold "0" for unlimited; num is the count already used. All three are parsed
	 * or compared as text later, so they must not be null.
	 */
	private String courseToUserRoleId, selfExamId, courseRoleId, time, num,
			allnum, endtime, courseIdInfo,treeId,title;
	/**
	 * isJiegou picks where the statistics come from. getDataByTestId defaults to true and is only
	 * forwarded to the test screen.
	 */
	private boolean isJiegou,getDataByTestId;
	private ZicejiluAdapter adapter;
	/**
	 * Read only on the isJiegou path; on the network path the same figures come from bean instead.
	 */
	private int stuSelfExamCount, stuSelfExamMinScore, stuSelfExamMaxScore,
			stuSelfExamAvgScore;
	private LoadingDialog loadingDialog;
	DecimalFormat df = new DecimalFormat("0.00");//格式化小数
	private HeaderView headerview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zicejilu_activity);
		selfExamId = getIntent().getStringExtra("selfExamId");
		courseRoleId = getIntent().getStringExtra("courseRoleId");
		courseToUserRoleId = getIntent().getStringExtra("courseToUserRoleId");
		time = getIntent().getStringExtra("time");// 答题时间
		num = getIntent().getStringExtra("num");// 已答次数
		allnum = getIntent().getStringExtra("allnum");// 总次数
		// 结束时间: text from the list, a JsonDate from the course structure
		Object end = getIntent().getSerializableExtra("endtime");
		// Normalises both kinds of extra to one "yyyy-MM-dd HH:mm" string, because init shows it
		// as is and dateToStamp parses that exact pattern.
		endtime = end instanceof JsonDate ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(((JsonDate) end).time)) : (String) end;
		courseIdInfo = getIntent().getStringExtra("courseIdInfo");// 点击继续答题的时候传回去的
		treeId = getIntent().getStringExtra("treeId");// 点击继续答题的时候传回去的
		title = getIntent().getStringExtra("title");// 点击继续答题的时候传回去的
		getDataByTestId=getIntent().getBooleanExtra("getDataByTestId",true);
		initView();
		initHead();
		// Read after the views are bound but before the branch below, which needs it.
		isJiegou = getIntent().getBooleanExtra("isJiegou", false);
		stuSelfExamCount = getIntent().getIntExtra("stuSelfExamCount", 0);
		stuSelfExamMinScore = getIntent().getIntExtra("stuSelfExamMinScore", 0);
		stuSelfExamMaxScore = getIntent().getIntExtra("stuSelfExamMaxScore", 0);
		stuSelfExamAvgScore = getIntent().getIntExtra("stuSelfExamAvgScore", 0);
		if (isJiegou) {
			init();
		} else {
			initData();
		}
	}

	/**
	 * Sends the three ids as GET parameters. On success the JSON is parsed into bean before init
	 * runs, since init's network branch reads bean. On error only the dialog is closed, so the
	 * views keep their layout defaults.
	 */
	private void initData() {
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("selfExamId", selfExamId);
		map.put("courseRoleId", courseRoleId);
		map.put("courseToUserRoleId", courseToUserRoleId);
		HttpHelp._get(this, ClientHelper.GET_STUDENT_SELF_TEST_RESULT_LIST, map,
				new ICCCallback1(this) {
					@Override
					public void iccOnSuccess(String arg0, Call arg1,
							Response arg2) {
						bean = JSON.parseObject(arg0, ZiceJiluBean.class);
						init();
						loadingDialog.dismiss();
					}

					@Override
					public void iccOnRrror(String arg0, Call arg1,
							Response arg2) {
						// Keeps the base callback's own error handling before closing the dialog.
						super.iccOnRrror(arg0, arg1, arg2);
						loadingDialog.dismiss();
					}
				});
	}

	private void init() {
		txtNowNum.setText(num);
		// A limit of "0" is shown as unlimited. For example, time "30" gives "30分钟" and allnum "5"
		// gives "/5次".
		if (time.equals("0")) {
			txtTime.setText("无限制");
		} else {
			txtTime.setText(time + "分钟");
		}
		if (allnum.equals("0")) {
			txtAllNum.setText("/无限制");
		} else {
			txtAllNum.setText("/" + allnum + "次");
		}
		try {
			if (TextUtils.isEmpty(endtime)) {
				txtLongtime.setText("结束时间：无限制");
			} else {
				// Once the current time passes the end time, the start-test button is hidden. An
				// end time that does not match the pattern throws ParseException, which is caught,
				// leaving the end-time text unset and the button visible.
				if (System.currentTimeMillis() > Long
						.parseLong(dateToStamp(endtime))) {
					txtLongtime.setText("结束时间：已结束");
					txtZice.setVisibility(View.GONE);
				} else {
					txtLongtime.setText("结束时间：" + endtime);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (isJiegou) {
			txtTitle.setText(title);
			txtFenshu.setText(stuSelfExamCount + "次");
			// The ring is all or nothing: 0 with no attempts and 100 with any, not a share of the
			// limit.
			if(stuSelfExamCount ==0){
				round.setProgress(0);
			}else{
				round.setProgress(100);
			}
			// The scores are ints shown with two decimals; for example, 85 becomes "85.00".
			zuigao.setText(df.format(stuSelfExamMaxScore));
			pingjun.setText(df.format(stuSelfExamAvgScore));
			zuidi.setText(df.format(stuSelfExamMinScore));
			// This local bean, taken from the Intent, hides the field, which stays null on this
			// path.
			ZiceJiluBean bean=(ZiceJiluBean) getIntent().getSerializableExtra("data");
			adapter = new ZicejiluAdapter(bean.stuExamList, ZiceJiluActivity.this,
					endtime, time, title);
		} else {
			txtTitle.setText(bean.selfExamTitle);
			txtFenshu.setText(bean.stuExamSize + "次");
			if(bean.stuExamSize ==0){
				round.setProgress(0);
			}else{
				round.setProgress(100);
			}
			zuigao.setText(df.format(bean.highestScore));
			pingjun.setText(df.format(bean.averageScore));
			zuidi.setText(df.format(bean.lowestScore));
			adapter = new ZicejiluAdapter(bean.stuExamList, this,
					endtime, time, title);
		}
		listview.setAdapter(adapter);
	}

	private void initHead() {
		headerview.setTitle("我的自测统计");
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

	private void initView() {
		loadingDialog = new LoadingDialog(this);
		headerview = (HeaderView) findViewById(R.id.headerview);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		txtZice = (TextView) findViewById(R.id.txt_zice);
		txtTime = (TextView) findViewById(R.id.txt_time);
		viewTime = (LinearLayout) findViewById(R.id.view_time);
		txtNowNum = (TextView) findViewById(R.id.txt_now_num);
		txtAllNum = (TextView) findViewById(R.id.txt_all_num);
		txtLongtime = (TextView) findViewById(R.id.txt_longtime);
		round = (RoundProgressBar) findViewById(R.id.round);
		txtFenshu = (TextView) findViewById(R.id.txt_fenshu);
		zuigao = (TextView) findViewById(R.id.zuigao);
		pingjun = (TextView) findViewById(R.id.pingjun);
		zuidi = (TextView) findViewById(R.id.zuidi);
		listview = (ListView) findViewById(R.id.listview);
		txtZice.setOnClickListener(this);
	}

	/**
	 * Parses the text in the device's default time zone and returns epoch milliseconds as a
	 * string, which init turns back into a long for the comparison.
	 */
	public static String dateToStamp(String s) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = simpleDateFormat.parse(s);
		return String.valueOf(date.getTime());
	}

	@Override
	public void onClick(View v) {
		// An allowed count of 0 skips the limit. For example, allnum "3" with num "3" shows the
		// toast, while num "2" opens the test. A non-numeric value makes parseInt throw.
		if(Integer.parseInt(allnum)!=0&&Integer.parseInt(num)>=Integer.parseInt(allnum)){
			Toast.makeText(this, "您的答题次数已达到最高上限，无法继续答题", Toast.LENGTH_SHORT).show();
		}else{
		if(isJiegou){
		Intent intent=new Intent(ZiceJiluActivity.this,DoTestActivity2.class);
		intent.putExtra("courseIdInfo", courseIdInfo);
		intent.putExtra("selfExamId", selfExamId);
		intent.putExtra("treeId", treeId);
		intent.putExtra("title", title);
		intent.putExtra("getDataByTestId", getDataByTestId);
		startActivity(intent);
		}else{
			Intent intent=new Intent(ZiceJiluActivity.this,DoTestActivity1.class);
			intent.putExtra("courseIdInfo", courseIdInfo);
			intent.putExtra("selfExamId", selfExamId);
			// On this path courseToUserRoleId is sent under the "treeId" key.
			intent.putExtra("treeId", courseToUserRoleId);
			intent.putExtra("title", title);
			intent.putExtra("getDataByTestId", getDataByTestId);
			startActivity(intent);
		}
		}
	}
}
