/*
 * onCreate starts the view tracking, reads the session id and chooses a viewer. A name ending in
 * ".txt" is downloaded on a worker thread and shown as text; anything else is loaded into the
 * image view, which opens a full-size photo view on tap. Three worker runnables fetch the counts,
 * submit a rating and fetch the text, and pass results to the main-thread handler through shared
 * fields and message codes. onDestroy closes the tracking that onCreate opened.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.ui.newActivity.PhotoViewActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.NetEngine;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Viewer for picture and .txt resources, with the same extras and rating buttons as VedioWeb:
 * "url" is the file address, "end" the file path whose suffix picks the viewer, "MS" the
 * description. Opening and closing are reported with the course, node and resource ids.
 */
public class OtherResourceViewer extends Activity {
	private String courseInfoId;
	private String treeId;
	private String resourceInfoId;
	private String murl;
	private String mend;
	private String miaoshu;
	private String resourceName;
	private String nodename;
	private String downloadScan;
	private String jsessionID;
	/**
	 * Rating counts written by runnable and read by the handler under what 0; they stay zero until
	 * a fetch succeeds.
	 */
	int highCount = 0;
	int middleCount = 0;
	int lowCount = 0;
	private Button highButton;
	private Button middleButton;
	private Button lowButton;
	private ImageView imageView;
	private ScrollView textScroll;
	private TextView textView;
	/**
	 * Set on the main thread by the click just before runnable2 starts, so the worker reads this
	 * click's score.
	 */
	private String score = null;
	private String result;
	private String message;
	private String textContent;

	/**
	 * what 0 redraws the counts; what 1 shows the rating reply and then refetches the counts;
	 * what 2 shows the loaded text, what 3 reports that it could not be loaded.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				highButton.setText("好评(" + highCount + ")");
				middleButton.setText("一般(" + middleCount + ")");
				lowButton.setText("无用(" + lowCount + ")");
				break;
			case 1:
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				// After a rating reply, the counts are fetched again so the buttons show the new
				// totals.
				new Thread(runnable).start();
				break;
			case 2:
				textView.setText(textContent);
				break;
			case 3:
				textView.setText("文本加载失败");
				break;
			// A failed rating turns the three buttons back on so the user can try again.
			case 4:
				Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
				highButton.setClickable(true);
				middleButton.setClickable(true);
				lowButton.setClickable(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 获取评价数 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Any failure here, whether network, a missing key or a non-numeric count, is only
				// logged, so the button texts stay as they were.
				String result = ClientHelper.getComment(resourceInfoId, jsessionID);
				JSONObject jsonObject = new JSONObject(result);
				highCount = Integer.parseInt(jsonObject.getString("highScore"));
				middleCount = Integer.parseInt(jsonObject.getString("middleScore"));
				lowCount = Integer.parseInt(jsonObject.getString("lowScore"));
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 提交评价 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				String result = ClientHelper.score(resourceInfoId, jsessionID, score);
				JSONObject jsonObject = new JSONObject(result);
				// A reply without "message" throws and goes to the failure branch, which
				// re-enables the buttons.
				message = jsonObject.getString("message");
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			}
		}
	};

	/** 读取文本资源 */
	Runnable textRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(murl).openConnection();
				// With both timeouts at 10 s, a stalled server ends in what 3 instead of waiting
				// indefinitely.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The whole body is buffered before decoding, so a multibyte character split
				// across two reads is still decoded intact.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// Decoded as UTF-8 whatever charset the server declares.
				textContent = out.toString("UTF-8");
				handler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	public void Bt_re(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other_resource);
		Intent intent = getIntent();
		courseInfoId = intent.getStringExtra("id1");
		treeId = intent.getStringExtra("id2");
		murl = intent.getStringExtra("url");
		resourceInfoId = intent.getStringExtra("resourceInfoId");
		mend = intent.getStringExtra("end");
		miaoshu = intent.getStringExtra("MS");
		resourceName = intent.getStringExtra("title");
		nodename = intent.getStringExtra("nodename");
		downloadScan = intent.getStringExtra("download_scan");

		// Resource sends no "id3" here, so the resource id itself is reported.
		NetEngine.start(getApplicationContext(), courseInfoId, treeId, resourceInfoId, new TrackHandler());

		SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		// Null when no session is stored; the count and rating requests still receive it.
		jsessionID = sp.getString("jsessionID", null);

		((TextView) findViewById(R.id.tv_title)).setText(resourceName);
		((TextView) findViewById(R.id.titleName)).setText(nodename != null ? nodename : resourceName);
		((TextView) findViewById(R.id.tv_download_scan)).setText(downloadScan);
		((TextView) findViewById(R.id.text3)).setText(miaoshu);
		imageView = (ImageView) findViewById(R.id.iv_image);
		textScroll = (ScrollView) findViewById(R.id.sv_text);
		textView = (TextView) findViewById(R.id.tv_text);
		highButton = (Button) findViewById(R.id.button1);
		middleButton = (Button) findViewById(R.id.button2);
		lowButton = (Button) findViewById(R.id.button3);

		// The "end" extra takes precedence and the URL is the fallback. Example: end "notes/a.txt"
		// opens the text view even if the URL has no suffix, while both null leads to the image
		// branch.
		String name = mend != null ? mend : murl;
		if (name != null && name.endsWith(".txt")) {
			imageView.setVisibility(View.GONE);
			textScroll.setVisibility(View.VISIBLE);
			textView.setText("正在加载…");
			new Thread(textRunnable).start();
		} else {
			textScroll.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			ImageLoder.fitCenterUrl(this, murl, imageView);
			// 点击图片查看大图
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(OtherResourceViewer.this, PhotoViewActivity.class);
					// The photo view receives the same address that the inline image loaded from.
					it.putExtra("path", murl);
					startActivity(it);
				}
			});
		}

		// 评价: 无用 = 0, 一般 = 3, 好评 = 5; one rating per visit
		View.OnClickListener rate = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.button1) {
					score = "5";
				} else if (v.getId() == R.id.button2) {
					score = "3";
				} else {
					score = "0";
				}
				new Thread(runnable2).start();
				// Disabled at once so a second rating cannot be sent while the request runs; only
				// the failure message (what 4) turns them back on.
				highButton.setClickable(false);
				middleButton.setClickable(false);
				lowButton.setClickable(false);
			}
		};
		highButton.setOnClickListener(rate);
		middleButton.setOnClickListener(rate);
		lowButton.setOnClickListener(rate);
		// First count fetch, started after the buttons are found because the handler writes their
		// texts.
		new Thread(runnable).start();
	}

	@Override
	public void onDestroy() {
		// Pairs with NetEngine.start in onCreate, using the same three ids.
		NetEngine.end(getApplicationContext(), courseInfoId, treeId, resourceInfoId, new TrackHandler());
		super.onDestroy();
	}

	/**
	 * The tracking replies are not read.
	 */
	private static class TrackHandler extends AsyncHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	}
}
