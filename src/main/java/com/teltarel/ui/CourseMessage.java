/*
 * Lists the signed-in user's course announcements page by page in a pull-up list. requestData
 * starts the first fetch, and each pull-up advances cur so that runnable2 fetches that page unless
 * cur has passed EndNum. getData runs on a worker thread. It requests the page with the stored
 * session id, appends each announcement's fields at the same index in parallel lists, and takes
 * EndNum from the reply's page object. Handler message 5 shows the loading dialog and 6 reports
 * failure. Message 1 copies the newly added rows into songsList and then creates or refreshes the
 * adapter.
 */
package com.teltarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.Fragment.LoadingFragment;
import com.teltarel.HeadBaseActiity1;
import com.teltarel.R;
import com.teltarel.adapters.LazyAdapter3;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.MobileSystemHelper;
import com.teltarel.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseMessage extends HeadBaseActiity1 {


	private LazyAdapter3 adapter;
	/**
	 * Map keys under which handler case 1 stores each row for LazyAdapter3; a "category" key is
	 * added as well.
	 */
	static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_SONG = "song";
	static final String KEY_DURATION = "duration";
	/**
	 * Announcement count of the last parsed page, written on the worker thread and used by handler
	 * case 1 as the most rows to copy.
	 */
	private int size;
	int statu = 0;
	//缓存jsessionID
	private String jsessionID;


	// 延迟加载
	public PullToRefreshListView mPullRefreshListView;

	/**
	 * EndNum is the last page number from the reply's endNum, and cur is the page being asked for.
	 * Both start at 1, so the first request is allowed before any reply is known. Example: endNum
	 * 3 lets pages 2 and 3 load, and the pull that makes cur 4 only shows the all-loaded toast.
	 */
	int EndNum = 1;
	int cur = 1;

	// 定义下拉刷新是否刷新成功的判断条件
	boolean isRefreshing = false;
	/**
	 * Parallel lists: index i in each holds the same announcement, in arrival order across pages;
	 * picList only ever gets empty strings.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> picList = new ArrayList<String>();
	ArrayList<String> contentList = new ArrayList<String>();
	ArrayList<String> idList = new ArrayList<String>();
	ArrayList<String> categoryList = new ArrayList<String>();

	/**
	 * Count of list entries already copied into songsList; handler case 1 resumes copying from
	 * this index.
	 */
	int NUMBER = 0;	

	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	@Override
	public void initView() {
		// 设置标题
		this.setTitle("我的课程");
		this.setBackIcon(R.drawable.ic_single_back);
		// 判断登录状态
		SharedPreferences prefs = this.getSharedPreferences("info", MODE_PRIVATE);
		statu = prefs.getInt("statu", 0);
		jsessionID = prefs.getString("jsessionID", null);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// 设置下拉刷新模式--上拉
		mPullRefreshListView.setMode(Mode.PULL_UP_TO_REFRESH);
		// 将listView的Footer分割线显示出来
		mPullRefreshListView.getRefreshableView().setFooterDividersEnabled(true);
		// 1.通过ViewStub确定一个loadingView
		ViewStub loadingVsLv = new ViewStub(this);
		mPullRefreshListView.getRefreshableView().addFooterView(loadingVsLv);

		// 设置刷新监听接口
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Only clears the refresh indicator; nothing is fetched.
						new FinishRefresh().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// cur advances before the bound check in runnable2 and goes back when offline.
						// Once it passes EndNum, no request is made and the "all loaded" toast
						// shows instead.
						cur=cur+1;
						if (MobileSystemHelper.isConnect(getApplicationContext())) {
							new Thread(runnable2).start();
							refreshView.setPullLabel("正在加载");
						} else {
							cur=cur-1;
							Toast.makeText(getApplicationContext(),
									"net not connected", Toast.LENGTH_SHORT).show();
						}
						// This notify and the refresh-complete task run at once, before
						// runnable2's fetch finishes. New rows appear only when handler case 1
						// runs; until a page has shown rows there is no adapter.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(CourseMessage.this, "加载成功",
								Toast.LENGTH_SHORT).show();
						new FinishRefresh().execute();

					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// List positions are one ahead of the list indexes, so position 1 reads
						// index 0.
						bundle.putCharSequence("coursetitle", nameList.get(position-1));
						bundle.putCharSequence("courseinfo", infoList.get(position-1));
						bundle.putCharSequence("content",contentList.get(position-1));
						bundle.putCharSequence("appPicUrl", picList.get(position-1));
						intent.setClass(CourseMessage.this,
								MessageDital.class);
						intent.putExtras(bundle);
						// 启动活动,跳转到公告详情界面MessageDital
						startActivity(intent);

					}

				});

	}

	@Override
	public int setContentView() {

		return R.layout.activity_my_message;

	}

	@Override
	public void releseSource() {

	}

	@Override
	public void requestData() {
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			new Thread(runnable).start();//首次加载线程
		} else {
			Toast.makeText(getApplicationContext(), "net not connected",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void requestSucess(String data) {

	}

	public void getData(final int newcur) {
		// Sent before the request, so the handler has created the dialog before it handles message
		// 1 or 6, both of which dismiss it.
		handler.sendEmptyMessage(5);

			// Blocking network call; getData is called only from runnable and runnable2, on worker
			// threads.
			String result = ClientHelper.selectMyCourseAnnouncement(newcur,jsessionID);
			// On a null or empty response, only the failure message is sent. The lists and EndNum
			// stay as they were, and cur goes back so that the next pull-up asks for this page again.
			if (TextUtils.isEmpty(result)) {
				// 显示加载失败提示语
				cur = newcur - 1;
				handler.sendEmptyMessage(6);
				return;

			}
			Message msg = Message.obtain();

			Bundle bundle1 = new Bundle();
			bundle1.putString("value", result);
			msg.setData(bundle1);// mes利用Bundle传递数据
			// The bound is checked on the field cur, which equals newcur on both calling paths.
			if (cur <= EndNum) {

				try {

 					JSONObject jobj, jobj2;
					JSONObject jobj3;
					jobj = new JSONObject(result);
					String nodeData = jobj.getString("announcementList");
					Log.e("77777777777777777777777777777777", nodeData);
					String nodeData2 = jobj.getString("page");
					jobj2 = new JSONObject(nodeData2);
					JSONArray jobj1 = new JSONArray(nodeData);
					size = jobj1.length();
					Log.v("2", String.valueOf(size));

					for (int i = 0; i < size; i++) // 逐条取出公告并存入各列表
					{
						jobj3 = (JSONObject) jobj1.get(i);
						String coursename = jobj3.getString("announcementTitle");
						String courseinfo = jobj3.getString("beginDate");
						String courseContent = jobj3.getString("announcementContent");
						String courseId = jobj3.getString("courseAnnouncementId");
						String category = jobj3.getString("courseTitle");

						nameList.add(coursename);
						infoList.add(courseinfo);
						picList.add("");
						contentList.add(courseContent);
						categoryList.add(category);
						idList.add(courseId);
						Log.e("xxxxxxxx88888888888888888888", category);

					}
					// Read after the loop, so a reply that fails partway keeps the earlier EndNum
					// while the rows added before the failure stay in the lists.
					EndNum = Integer.parseInt(jobj2.getString("endNum"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				T.showShortOnUiThread(CourseMessage.this, "资料加载完了");
			}
			// Sent even after a parse failure or the all-loaded branch; the NUMBER guard in the
			// handler then keeps it from copying rows that were never added.
			msg.what = 1;
			handler.sendMessage(msg);
		}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (dialog.isVisible()) {
					dialog.dismiss();
				}
				// 初始化adapter

				for (int i = 0; i < size; i++) // 循环取出HashMap并更新Listview
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// A page that failed to parse added fewer rows than size says.
					if (NUMBER >= nameList.size()) {
						break;
					}

					map.put(KEY_ID, nameList.get(NUMBER));
					map.put(KEY_TITLE, nameList.get(NUMBER));
					map.put(KEY_ARTIST, infoList.get(NUMBER));
					map.put(KEY_THUMB_URL, picList.get(NUMBER));
					map.put("category", categoryList.get(NUMBER));
					songsList.add(map);
					NUMBER = NUMBER + 1;
				}

				TextView tv = (TextView)findViewById(R.id.nullview);


				if (songsList.isEmpty()) {
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);
					// The first page creates the adapter over songsList; later pages only notify
					// it, since rows are appended to that same list.
					if (cur == 1) {

						adapter = new LazyAdapter3(CourseMessage.this, songsList);
						mPullRefreshListView.setAdapter(adapter);

					} else {
						adapter.notifyDataSetChanged();
					}

				}
				break;
			case 5:
				// Created on first use and reused afterwards; the visibility check keeps a
				// repeated message 5 from showing it twice.
				if (dialog == null) {
					dialog = new LoadingFragment();
				}
				if (!dialog.isVisible()) {

					dialog.show(getSupportFragmentManager(), "tag");
				}
				break;

			case 6:
				// 加载失败提示语
				T.showShort(CourseMessage.this, "数据加载失败，请稍后再试");
				if (dialog.isVisible()) {
					dialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			getData(cur);
		}
	};
	Runnable runnable2 = new Runnable() {
		@SuppressLint("ShowToast")
		public void run() {
			if (cur <= EndNum) {
				getData(cur);
			} else {

				T.showShortOnUiThread(CourseMessage.this, "资料加载完了");

			}
		}
	};


	public String gethttp(String urlString) {
		HttpGet get = new HttpGet(urlString);
		// The stored session id travels as the JSESSIONID cookie; the body comes back as UTF-8
		// text, or null after an IOException.
		get.addHeader("Cookie", "JSESSIONID=" + jsessionID);

		String res = null;
		
		HttpClient client = new DefaultHttpClient();
		
		try {
			HttpResponse httpResponse = client.execute(get);
			Log.i("1", "resCode = "
					+ httpResponse.getStatusLine().getStatusCode());
			
			res = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"please check your net connection!", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		Log.e("+++___++++", res);
		return res;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Its background step does nothing; routing through an AsyncTask makes onRefreshComplete run
	 * on the UI thread after the refresh listener has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
