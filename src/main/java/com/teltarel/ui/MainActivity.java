/*
 * Shows a paged list of courses fetched as JSON from the server, loads more pages when the user
 * pulls up, and opens a course screen when a row is tapped. Worker threads started from runnable,
 * runnable2 or runnable3 call getData or getSearchData. These fetch through gethttp, append each
 * course's fields to five parallel lists at the same index, update size and EndNum, and then post
 * a message to handler. The handler runs on the main thread, copies size entries from those lists
 * into songsList starting at NUMBER, and either sets a LazyAdapter or notifies the existing one.
 * cur, NUMBER, size, EndNum and doneLoading are shared between the main thread and the workers.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.LazyAdapter;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;
import com.teltarel.util.MobileSystemHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the four bottom text views, each of which opens another
 * screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Map keys for each row in songsList. In the handler, KEY_ID and KEY_TITLE both receive the
	 * course title.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_THUMB_URL = "thumb_url";
	public static final String KEY_ARTIST = "artist";
	static final String KEY_ID = "id";
	static final String KEY_DURATION = "duration";
	static final String KEY_SONG = "song";
	public PullToRefreshListView mPullRefreshListView;
	private SearchView sv;
	private TextView view2;
	private TextView view3;
	private TextView view5;
	private TextView view4;
	/**
	 * Search text that runnable3 passes to getSearchData.
	 */
	private String Index;
	private int width;
	private int height;

	ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Last page number, read from the server's paramMap. Starting at 1 lets the first page pass
	 * every cur <= EndNum check.
	 */
	int EndNum = 1;
	/**
	 * Advanced on each accepted pull-up, and stepped back again in onCreate's listener when there
	 * is no connection.
	 */
	int cur = 1; // 当前页
	private LazyAdapter adapter;
	private Button firstPageButton;
	boolean isRefreshing = false;
	/**
	 * Five parallel lists. getData and getSearchData append one entry to each per course, so index
	 * i in every list describes the same course, and item taps read all of them at one index.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> picList = new ArrayList<String>();
	ArrayList<String> contentList = new ArrayList<String>();
	ArrayList<String> courseInfoIdList = new ArrayList<String>();
	/**
	 * Also the read index into the parallel lists for the handler's copy loop. It is only ever
	 * incremented.
	 */
	int NUMBER = 0; // 已加入列表的课程数
	/**
	 * Login flag from the "info" preferences. A value of 0 opens Course_nologin on tap, and any
	 * other value opens Course.
	 */
	int statu;
	boolean isMobileConnected;
	boolean isWifiConnected;
	// 列表显示用的数据
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();

	/**
	 * Number of courses in the last parsed page (array length minus 2). It is written on a worker
	 * thread and read by the handler as its loop bound.
	 */
	private int size;
	boolean isNetConnected = true; // 网络连接状态
	/**
	 * Set to true once the handler has shown a page. Pull-up loads start only while it is true.
	 */
	boolean doneLoading = false;

	/**
	 * Created on the main thread while the activity is constructed, so its messages run there and
	 * may touch views. getData posts what = 1 and getSearchData posts what = 2.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// On page 1, when course data exists, the displayed rows are rebuilt from scratch.
				if(nameList.size()!=0&cur==1){
					songsList.clear();
				}
				// Copies size courses starting at NUMBER. Example: page 1 with 10 courses moves
				// NUMBER from 0 to 10, and a page 2 with 8 courses then copies indexes 10 to 17.
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Log.e("========", String.valueOf(NUMBER));
					// Adding each parsed data we have into map object
					if (nameList.size() != 0) {
					Log.e("========", String.valueOf(NUMBER));
					// An index past the end of any list is swallowed before NUMBER += 1, so that
					// pass adds no row and NUMBER stays put.
					try {
						map.put(KEY_ID, nameList.get(NUMBER));
						map.put(KEY_TITLE, nameList.get(NUMBER));
						map.put(KEY_ARTIST, infoList.get(NUMBER));
						map.put(KEY_THUMB_URL, picList.get(NUMBER));
						songsList.add(map);
						NUMBER += 1;
					} catch (Exception e) {

					}}else {
						// 网络链接失败
						Toast.makeText(MainActivity.this, "加载失败，请检查网络连接!",
								Toast.LENGTH_SHORT).show();
						isNetConnected = false;
					}
				}
				// Page 1 installs a new adapter over songsList. Later pages only notify the
				// adapter installed earlier.
				if (cur == 1) {
					adapter = new LazyAdapter(MainActivity.this, songsList);
					mPullRefreshListView.setAdapter(adapter);
					doneLoading = true;
				} else {
					adapter.notifyDataSetChanged();
					doneLoading = true;
				}

				break;
			case 2:
				// Same copy loop as case 1, but with no clear beforehand and no catch for index
				// errors.
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Adding each parsed data we have into map object
					if (nameList.size() != 0) {
						map.put(KEY_ID, nameList.get(NUMBER));
						map.put(KEY_TITLE, nameList.get(NUMBER));
						map.put(KEY_ARTIST, infoList.get(NUMBER));
						map.put(KEY_THUMB_URL, picList.get(NUMBER));
						songsList.add(map);
						NUMBER += 1;
					} else {
						// 网络链接失败
						Toast.makeText(MainActivity.this, "加载失败，请检查网络连接!",
								Toast.LENGTH_SHORT).show();
						isNetConnected = false;
					}
				}

				// A new adapter is built every time, but for cur > 1 it is only notified and is
				// not set on the list.
				mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
				
				// Getting adapter by passing data ArrayList
				adapter = new LazyAdapter(MainActivity.this, songsList);

				if (cur == 1) {
					mPullRefreshListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// Replaces the pull listener from onCreate. From here on, every pull-up fetches
				// through runnable3 and does not check doneLoading.
				mPullRefreshListView
						.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								Toast.makeText(MainActivity.this,
										"Pulling Down  !", Toast.LENGTH_SHORT)
										.show();
								new FinishRefresh().execute();
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {

								Toast.makeText(MainActivity.this, "正在加载... ",
										Toast.LENGTH_SHORT).show();

								cur += 1;
								// 在别的线程执行网络请求等操作
								if (MobileSystemHelper
										.isConnect(getApplicationContext())) {

									refreshView.setPullLabel("正在加载");
									Thread thread = new Thread(runnable3);
									thread.start();
								} else {
									// 网络链接失败
									Toast.makeText(getApplicationContext(),
											"net not connected",
											Toast.LENGTH_SHORT).show();
								}
								adapter.notifyDataSetChanged();
								Toast.makeText(MainActivity.this, "加载成功",
										Toast.LENGTH_SHORT).show();
								// The refresh is closed at once. The rows arrive later through the
								// handler.
								new FinishRefresh().execute();
							}

						});

				// Same tap handling as the listener set in onCreate, plus extra logging.
				mPullRefreshListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (!isNetConnected) {

									Toast.makeText(MainActivity.this, "无网络",
											Toast.LENGTH_SHORT).show();
								} else {
									SharedPreferences sharePreferences = getSharedPreferences(
											"info", Context.MODE_PRIVATE);
									statu = sharePreferences.getInt("statu", 0);
									Log.e("/////////////", String.valueOf(statu));

									Intent intent = new Intent();
									Bundle bundle = new Bundle();

									Log.e("dfkdjfkjdkfj11111111",
											String.valueOf(contentList.size()));
									bundle.putCharSequence("coursetitle",
											nameList.get(position - 1));
									Log.e("ddddddddddddd",
											nameList.get(position - 1));
									bundle.putCharSequence("courseinfo",
											infoList.get(position - 1));
									bundle.putCharSequence("content",
											contentList.get(position - 1));
									if (contentList.get(position - 1).equals("")) {
										Log.e("ddddddddddddd", "bugeilidafjdkfjlkfja");
									}
									bundle.putCharSequence("appPicUrl",
											picList.get(position - 1));
									bundle.putCharSequence("courseInfoId",
											courseInfoIdList.get(position - 1));

									if (statu == 0) {
										intent.setClass(MainActivity.this,
												Course_nologin.class);
										intent.putExtras(bundle);
										startActivity(intent);
									} else {

										intent.setClass(MainActivity.this,
												Course.class);
										intent.putExtras(bundle);
										startActivity(intent);

									}

								}
							}
						});

				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * The toasts that gethttp and getData show from this worker thread go through
	 * T.showShortOnUiThread, so the thread needs no Looper and ends after the fetch.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			getData(cur);
		}
	};

	/**
	 * Used for pull-up pages. Once cur passes EndNum it only shows a toast and posts no message,
	 * so the handler never runs; doneLoading then stays false and later pulls just close the
	 * refresh.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			Log.v("ys", String.valueOf(songsList.size()));
			if (cur <= EndNum) {
				getData(cur);
			} else {
				T.showShortOnUiThread(MainActivity.this, "暂无新资源了");
			}
		}
	};

	/**
	 * Search paging: the same EndNum guard as runnable2, fetching with the current Index.
	 */
	Runnable runnable3 = new Runnable() {
		public void run() {
			if (cur <= EndNum) {
				 getSearchData(Index);
			} else {
				T.showShortOnUiThread(MainActivity.this, "暂无新资源了");
			}
		}
	};

	/**
	 * Only the positive button acts: it ends the application object, finishes the activity and
	 * exits the process. The negative button falls to default, and the dialog simply closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// 确定按钮
			case AlertDialog.BUTTON_POSITIVE:
				getApplication().onTerminate();
				finish();
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

	// 获得系统相关参数：屏幕宽度
	private int getSystemParams() {
		// Stores both display dimensions in fields and returns only the width.
		WindowManager mWindowManager = getWindowManager();
		Display mDisplay = mWindowManager.getDefaultDisplay();
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
		return width;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine);

		firstPageButton = (Button) findViewById(R.id.button1);
		firstPageButton.setBackground(getResources().getDrawable(
				R.drawable.b1_2));
		view2 = (TextView) findViewById(R.id.imageView2);
		view3 = (TextView) findViewById(R.id.imageView3);
		view5 = (TextView) findViewById(R.id.imageView5);
		view4 = (TextView) findViewById(R.id.imageView4);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);
		view5.setOnClickListener(this);

		getSystemParams();
		// statu is read once here. The tap listeners read it again at tap time.
		SharedPreferences sharePreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		statu = sharePreferences.getInt("statu", 0);
		songsList.clear();
		SharedPreferences sharePreferences1 = PreferenceManager
				.getDefaultSharedPreferences(this);
		sharePreferences1.getBoolean("wifi", false);

		isMobileConnected = MobileSystemHelper
				.isMobileConnected(getApplicationContext());
		isWifiConnected = MobileSystemHelper
				.isWifiConnected(getApplicationContext());

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);

		// Set a listener to be invoked when the list should be refreshed.
		// 上拉加载
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new FinishRefresh().execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView2) {
						// Ignores pulls until the handler has shown the previous page.
						if (doneLoading) {
							cur += 1;
							// 在别的线程执行网络请求等操作
							if (MobileSystemHelper
									.isConnect(getApplicationContext())) {

								refreshView2.setPullLabel("正在加载");
								Thread thread2 = new Thread(runnable2);
								thread2.start();
								// Blocks the main thread for 500 ms. The handler also runs on the
								// main thread, so it cannot set doneLoading back to true before
								// the next line clears it. The flag therefore stays false until
								// the new page is shown.
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								doneLoading = false;
							} else {
								// Undoes the page advance so that the next pull asks for the same
								// page.
								cur -= 1;
								// 网络链接失败
								Toast.makeText(getApplicationContext(),
										"net not connected", Toast.LENGTH_SHORT)
										.show();
							}
							// Runs immediately, before the worker has returned. The new rows are
							// added later by the handler.
							adapter.notifyDataSetChanged();
							Toast.makeText(MainActivity.this, "加载成功",
									Toast.LENGTH_SHORT).show();
							new FinishRefresh().execute();
						} else {
							new FinishRefresh().execute();
						}

					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The handler clears isNetConnected when a fetch left the parallel lists
						// empty.
						if (!isNetConnected) {

							Toast.makeText(MainActivity.this, "无网络",
									Toast.LENGTH_SHORT).show();
						} else {
							SharedPreferences sharePreferences = getSharedPreferences(
									"info", Context.MODE_PRIVATE);
							statu = sharePreferences.getInt("statu", 0);
							Log.e("/////////////", String.valueOf(statu));

							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							// Row position - 1 selects the entry in each parallel list. The bundle
							// carries the tapped course's title, info, description, image URL and
							// course id.
							bundle.putCharSequence("coursetitle",
									nameList.get(position - 1));
							bundle.putCharSequence("courseinfo",
									infoList.get(position - 1));
							bundle.putCharSequence("content",
									contentList.get(position - 1));

							bundle.putCharSequence("appPicUrl",
									picList.get(position - 1));
							bundle.putCharSequence("courseInfoId",
									courseInfoIdList.get(position - 1));

							// statu is re-read at tap time, so a login made after launch opens
							// Course.
							if (statu == 0) {
								intent.setClass(MainActivity.this,
										Course_nologin.class);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {

								intent.setClass(MainActivity.this,
										Course.class);
								intent.putExtras(bundle);
								startActivity(intent);

							}

						}
					}
				});

		// The first page is fetched on a worker thread. Without a connection, the offline view is
		// shown instead and Bt_exit retries the fetch.
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {

			Toast.makeText(getApplicationContext(), "net not connected",
					Toast.LENGTH_SHORT).show();
			unconnectedlayout(getApplicationContext());
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each of the four bottom views opens one screen.
		switch (v.getId()) {
		case R.id.imageView2:

			Intent intent2 = new Intent();
			intent2.setClass(MainActivity.this, Recharge.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在则移到前台
			startActivity(intent2);

			break;

		case R.id.imageView3:

			Intent intent3 = new Intent();
			intent3.setClass(MainActivity.this, CourseMessage.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在则移到前台
			startActivity(intent3);

			break;

		case R.id.imageView4:

			Intent intent4 = new Intent();
			intent4.setClass(MainActivity.this, Option.class);
			intent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在则移到前台
			startActivity(intent4);
			break;

		case R.id.imageView5:

			Intent intent5 = new Intent();
			intent5.setClass(MainActivity.this, MyMessage.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 已存在则移到前台
			startActivity(intent5);

			break;
		default:
			break;
		}
	}

	/**
	 * 从网络中获取图片资源
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public Drawable down(String url) throws IOException {
		// Reads from the network synchronously, so callers must run it off the main thread.
		HttpURLConnection conn = (HttpURLConnection) ((new URL(url))
				.openConnection());
		conn.setDoInput(true);
		conn.connect();
		InputStream is = null;
		is = conn.getInputStream();
		Drawable d = Drawable.createFromStream(is, "src");
		is.close();
		return d;
	}

	/**
	 * 以http GET方式请求，返回字符串
	 * 
	 * @param url
	 * @return
	 */
	public String gethttp(String url) {

		// Returns null on any I/O or protocol failure. Otherwise the body is decoded as UTF-8 and
		// returned whatever the status code, which is only logged. The toast is shown on the UI
		// thread.
		HttpGet httpRequest = new HttpGet(url);
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = httpclient.execute(httpRequest);
			Log.i("1", "resCode = " + response.getStatusLine().getStatusCode());
			result = EntityUtils.toString(response.getEntity(), "utf-8");

		} catch (ClientProtocolException e) {
			// A protocol error leaves result null and shows no toast.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			T.showShortOnUiThread(MainActivity.this, "please check your net connection!");
			return null;
		}

		return result;
	}

	public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (statu == 0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Course_nologin.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, Course.class);
				startActivity(intent);
				finish();
			}

		}

	}

	public void getSearchData(String index) {
		// Same endpoint as getData, with searchText added before the page number.
		String url = ClientHelper.SERVER_HOST + "initLong.action?" + "searchText=" + index + "&cur=" + cur;
		String reString = gethttp(url);
		Message msg2 = Message.obtain();
		Bundle data = new Bundle();
		data.putString("value", reString);
		msg2.setData(data);
		// Parsing happens only while cur <= EndNum. The message with what = 2 is posted either
		// way, so the handler always runs after a search fetch.
		if (cur <= EndNum) {
			try {
				// 将返回的json转化为json数组
				JSONArray array = new JSONArray(reString);
				String pString = null;
				// Same array layout as getData: courses come first, the paramMap object sits at
				// index size, and the last element is not read.
				size = array.length() - 2;
				Log.v("!!!!!!!!!!!", String.valueOf(array.length()));
				// 解析
				for (int i = 0; i < size; i++) {
					JSONObject course = (JSONObject) array.get(i);
					String name = course.getString("courseTitle");
					Log.v("1", name);
					String info = "";
					if (course.getString("coursePrincipalName").equals("")) {
						info += "负责人：" + "\n" + "课程日期：" + course.getString("beginCourseDate");
					} else {
						info += "负责人："+ course.getString("coursePrincipalName")+ "\n" + "课程日期：" + course.getString("beginCourseDate");
					}
					String PicUrl = ClientHelper.SERVER_HOST + "ICourseFiles/" + course.getString("appPicUrl"); // 得到课程图片对应的url
					String content = course.getString("descAttach");
					String courseInfoId = course.getString("courseInfoId"); // 得到课程id
					Log.e("dfkdjfkjdkfj11111111", content);
					// 添加数据到对应的列表中
					nameList.add(name);
					infoList.add(info);
					picList.add(PicUrl);
					contentList.add(content);
					courseInfoIdList.add(courseInfoId);
				}

				JSONObject obj = (JSONObject) array.get(size);
				pString = obj.getString("paramMap");
				// 将结果转换为json
				JSONObject param = new JSONObject(pString);
				String e = param.getString("endNum");
				EndNum = Integer.parseInt(e);// 得到总页数，即结束页

			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			T.showShortOnUiThread(MainActivity.this, "资料加载完了");
		}
		msg2.what = 2;
		handler.sendMessageDelayed(msg2, 10);

	}



	/**
	 * 组装从服务器端得到的数据
	 */
	public void getData(int page) {

		// Requests the given page. The EndNum check below uses cur, and every caller passes cur as
		// page.
		String url = ClientHelper.SERVER_HOST + "initLong.action?" + "cur=" + page;
		String reString = gethttp(url);
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("value", reString);
		msg.setData(data);
		Log.e("1", String.valueOf(reString));
		Log.v("——————————————————", String.valueOf(cur));
		// A null body from gethttp skips parsing. The message is still posted, so the handler
		// redisplays whatever the lists already hold.
		if (cur <= EndNum) {
			if (reString != null) {
				try {
					JSONArray array = new JSONArray(reString);
					// 倒数第二个元素含分页信息(paramMap)，之前的都是课程
					size = array.length() - 2;
					Log.v("2", String.valueOf(size));
					// load json array

					for (int i = 0; i < size; i++) {
						JSONObject course = (JSONObject) array.get(i);

						// get the course object from json array
						String name = course.getString("courseTitle");
						Log.v("1", name);
						String info = "";

						// An empty principal name still keeps the label and the line break before
						// the date.
						if (course.getString("coursePrincipalName").equals("")) {
							info += "负责人：" + "\n" + "课程日期："
									+ course.getString("beginCourseDate");
						} else {
							info += "负责人："
									+ course.getString("coursePrincipalName")
									+ "\n" + "课程日期："
									+ course.getString("beginCourseDate");
						}

						// Image URLs are built from the server host, the ICourseFiles path and the
						// file name the server returns.
						String PicUrl = ClientHelper.SERVER_HOST
								+ "ICourseFiles/" + course.getString("appPicUrl");
						String content = course.getString("descAttach");
						String courseInfoId = course.getString("courseInfoId");
						nameList.add(name);
						infoList.add(info);
						picList.add(PicUrl);
						contentList.add(content);
						courseInfoIdList.add(courseInfoId);

					}

					JSONObject obj = (JSONObject) array.get(size);
					String pString = obj.getString("paramMap");
					JSONObject param = new JSONObject(pString);
					String EndNumString = param.getString("endNum");
					Log.v("@@@@@@@", EndNumString);
					// endNum arrives as a string inside a JSON string, so it is parsed as JSON
					// first and then as an integer. A non-numeric value is caught below, and
					// EndNum keeps its old value.
					EndNum = Integer.parseInt(EndNumString);
				} catch (JSONException e1) {
					// A malformed course stops the loop, but courses appended before it stay in
					// the lists. Because size was already set, the handler's copy loop may then
					// run past the lists' end.
					e1.printStackTrace();
					Log.e("SUFSDJGAG", "ag");
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e("SUFSDJGAG", "ag");
				}

			} else {

				T.showShortOnUiThread(MainActivity.this, "请检查你的网络环境");
			}
		}
		msg.what = 1;
		handler.sendMessageDelayed(msg, 10);

	}

	/**
	 * Makes LinearLayout4 visible. connectedlayout hides it again with INVISIBLE, which keeps its
	 * space in the layout.
	 */
	private void unconnectedlayout(Context context) {
		LinearLayout detail;
		detail = new LinearLayout(context);
		LinearLayout xview;
		xview = new LinearLayout(context);
		detail = (LinearLayout) findViewById(R.id.LinearLayout1);
		xview = (LinearLayout) findViewById(R.id.LinearLayout4);
		xview.setVisibility(View.VISIBLE);
	}

	private void connectedlayout(Context context) {
		LinearLayout detail;
		LinearLayout xview;
		detail = new LinearLayout(context);
		xview = new LinearLayout(context);
		detail = (LinearLayout) findViewById(R.id.LinearLayout1);
		xview = (LinearLayout) findViewById(R.id.LinearLayout4);
		xview.setVisibility(View.INVISIBLE);

	}

	/**
	 * 结束列表的刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread after the current refresh callback has
			// returned, so the list leaves its refreshing state only after the listener finishes.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	// 断网时点击重试按钮的响应
	public void Bt_exit(View v) {
		// Retry: on a connection it hides the offline view and fetches page cur again on a worker
		// thread.
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			connectedlayout(getApplicationContext());
			Thread thread = new Thread(runnable);
			thread.start();

		} else {

			Toast.makeText(getApplicationContext(), "无网络，请检查网络", Toast.LENGTH_SHORT)
					.show();
			unconnectedlayout(getApplicationContext());
		}

	}

	// 一键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirm dialog. Every key, back included, returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("系统提示");
			dialog.setMessage("确定要退出吗?");
			// setButton and setButton2 set the positive and negative buttons that the listener
			// switches on.
			dialog.setButton("确定", listener);
			dialog.setButton2("取消", listener);
			dialog.show();

		}
		return false;
	}
}
