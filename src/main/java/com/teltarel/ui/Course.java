/*
 * Shows one course's detail page from the launching intent's extras: the title, an HTML
 * introduction in a WebView, and a banner image fetched in the background. At the same time, a
 * worker thread asks ClientHelper.isPayCourse whether the user has paid for the course. It then
 * posts message 1, and the handler shows either the learn button or the buy button. Both buttons
 * pass courseInfoId on to the next screen, and the three tab buttons leave this page.
 */
package com.teltarel.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpClientUtil;
import com.teltarel.util.ViewUtil;

public class Course extends BaseFragmentActivity {

	public TextView tvTitle = null;
	public TextView textView2 = null;
	public ImageView ImageView = null;
	public TextView tvLearn = null;
	public TextView tvCharge = null;
	/**
	 * Login flag from the "info" preferences; bt3click treats 0 as logged out and any other value
	 * as logged in.
	 */
	int statu;
	private WebView WebView;
	String URL = null;
	String courseInfoId = null;
	String userId = null;
	String jsessionID;
	String newhtml;
	/**
	 * Reply of the payment check, written on the worker thread in runnable and read by the handler
	 * only after message 1 arrives.
	 */
	String result;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course);
		
		ActionBar actBar = getActionBar();
		if(actBar != null){
			actBar.hide();
		}
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		ImageView = (ImageView)findViewById(R.id.iv_banner);
		WebView = (WebView) findViewById(R.id.webView1);
		tvLearn = (TextView)findViewById(R.id.btn_learn);
		tvCharge = (TextView)findViewById(R.id.btn_buy);
		// 获取活动Course的intent
		Intent intent2 = this.getIntent();
		// 获取活动Course的bundle对象
		Bundle bundle2 = intent2.getExtras();
		// 判断是否处于登陆状态
		SharedPreferences prefs = this.getSharedPreferences("info", MODE_PRIVATE);
		statu = prefs.getInt("statu", 0);
		jsessionID = prefs.getString("jsessionID", null);
		// 从bundle中取出值用于标题栏的信息管理
		tvTitle.setText(bundle2.getString("coursetitle"));
		courseInfoId = bundle2.getString("courseInfoId");
		// The user id held by AgentApplication wins when it is non-empty; otherwise the id saved
		// in preferences is used, which may be null.
		userId = TextUtils.isEmpty(AgentApplication.userinfoid) ? prefs.getString("userId", null) : AgentApplication.userinfoid;
		URL = bundle2.getString("appPicUrl");
		ViewUtil.optimizeWebView(WebView, this);

		newhtml = bundle2.getString("content");
		Log.e("dddddd", URL);
		Log.e("dddddd", newhtml);

		// An empty content string shows fixed text instead of a blank page.
		if (bundle2.getString("content").equals("")) {
			WebView.loadDataWithBaseURL(null, "无简介", "text/html", "utf-8", null);
			
		} else {

			WebView.loadDataWithBaseURL(null, newhtml, "text/html", "utf-8",
					null);
		}

		// Shown until MYTask delivers the downloaded banner, and kept if the download returns
		// null.
		ImageView.setImageResource(R.drawable.p414_horizontal);
		// Started only after courseInfoId, userId and jsessionID are read above, because runnable
		// passes all three to the payment check.
		new Thread(runnable).start();
		// 加载详细图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				MYTask t1 = new MYTask();
				t1.execute(URL);

			}
		}).start();// 加载图片
	}

	public void Bt_re(View v) {
		super.onBackPressed();
	}

	public void Bt_to_learn(View v) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("courseInfoId", courseInfoId);
		intent.setClass(this, Chapter.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 充值按钮的监听响应函数
	 * @param v
	 */
	public void Bt_to_recharge(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("courseInfoId", courseInfoId);
		bundle.putCharSequence("userId", userId);
		intent.setClass(this, Recharge_course.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 跳转首页(tab)
	 * 
	 * @param v
	 */
	public void bt1click(View v) {

		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing main screen to the top instead of starting another,
		// and finish removes this detail page from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();

	}

	/**
	 * 跳转分类(tab)
	 * 
	 * @param v
	 */
	public void bt2click(View v) {

		Intent intent = new Intent();
		intent.setClass(this, Classify.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转我的或者登陆(tab)
	 * 
	 */
	public void bt3click(View v) {
		Log.v("debug", "dianjile");
		Log.v("debug", String.valueOf(statu));
		if (statu == 0) {
			Intent intent = new Intent();
			intent.setClass(this, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, Mine.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}

	}

	// 图片异步加载
	public class MYTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {// 加载之前调用的方法
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return HttpClientUtil.getBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {// result即为doinBackground的返回的图片
			super.onPostExecute(result);
			if (null != result) {
				ImageView.setImageBitmap(result);// 用setImageBitmap把返回的图片赋值
			}
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A reply of "0" means unpaid and shows only the buy button; any other reply, for
				// example "1", shows only the learn button.
				if (result.equals("0")) {
					tvCharge.setVisibility(View.VISIBLE);
					tvLearn.setVisibility(View.GONE);
				}
				else {
					tvLearn.setVisibility(View.VISIBLE);
					tvCharge.setVisibility(View.GONE);
				}
					break;
			}
			super.handleMessage(msg);
		}
	};
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = Message.obtain();
			try {
				// Blocking network call on this worker thread; if it throws, no message is sent
				// and both buttons keep their layout visibility.
				result = ClientHelper.isPayCourse(courseInfoId, userId, jsessionID);
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	};
}
