/*
 * Shows a detail page for a course the user already has, with the title and HTML introduction
 * taken from the launching intent's extras. A background AsyncTask replaces the fixed banner with
 * the image at appPicUrl. The learn button passes courseInfoId and the displayed title to Chapter.
 * The three tab buttons leave this page, and the third chooses Login or Mine from the stored statu
 * flag. No payment check is made here.
 */
package com.teltarel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.data.ImageLoader;
import com.teltarel.util.HttpClientUtil;
import com.teltarel.util.ViewUtil;

public class Course_mine extends Activity {

	public TextView textView = null;
	public ImageView ImageView = null;
	String URL = null;
	String courseInfoId = null;
	String userId = null;
	int statu;
	String newhtml;
	private WebView WebView;
	public ImageLoader imageLoader;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_mine);

		textView = (TextView) findViewById(R.id.chapter);
		ImageView = (ImageView) findViewById(R.id.imageView1);
		WebView = (WebView)findViewById(R.id.webView1);
		// 获取活动Course的intent
		Intent intent2 = this.getIntent();
		// 获取活动Course的bundle对象
		Bundle bundle2 = intent2.getExtras();
		// 判断是否处于登陆状态
		SharedPreferences prefs = this.getSharedPreferences("info", MODE_PRIVATE);
		statu = prefs.getInt("statu", 0);
		// 从bundle中取出值用于标题栏的信息管理
		textView.setText(bundle2.getString("coursetitle"));
		courseInfoId = bundle2.getString("courseInfoId");
		userId = prefs.getString("userId", null);
		URL = bundle2.getString("appPicUrl");
		ViewUtil.optimizeWebView(WebView, this);
		newhtml = bundle2.getString("content");
		// TextUtils.isEmpty covers both a missing and an empty content extra, and either one shows
		// fixed text.
		if(TextUtils.isEmpty(newhtml))
		{
			WebView.loadDataWithBaseURL(null, "无简介", "text/html", "utf-8", null);
		}
		else
		{

			// Larger fonts and a 200 percent text zoom apply only to real content. They are set
			// after ViewUtil.optimizeWebView, so they are the last values applied.
			WebView.getSettings().setDefaultFixedFontSize(24);
			WebView.getSettings().setDefaultFontSize(24);	
			WebView.getSettings().setTextZoom(200);

			WebView.loadDataWithBaseURL(null, newhtml, "text/html", "utf-8", null);
		}

		
		// Stays visible if the download fails, since onPostExecute replaces it only with a
		// non-null bitmap.
		ImageView.setImageResource(R.drawable.p414_horizontal);
		// 加载详细图片
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The task is started from this extra thread; doInBackground still performs the
				// download on the AsyncTask's own worker thread.
				MYTask t1 = new MYTask();
				t1.execute(URL);

			}
		}).start();// 加载图片
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.course, menu);
		return true;
	}

	public void Bt_re(View v) {
		super.onBackPressed();
	}

	public void Bt_to_learn(View v) {

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("courseInfoId", courseInfoId);
		// The title comes from the TextView, which holds the coursetitle extra set in onCreate.
		bundle.putString("title", textView.getText().toString());
		intent.putExtras(bundle);
		intent.setClass(this, Chapter.class);
		// Moves an existing Chapter screen to the front instead of starting another; this page is
		// not finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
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
		// Only 0 opens Login; any other stored value opens Mine, and either way this page
		// finishes.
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
			// params[0] is the appPicUrl extra.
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
}
