/*
 * Shows the resources of one course tree node, loaded page by page from the server, as one of
 * three lists: resource files, image-text items or self-tests. The returnType of the response
 * picks the list; any other value shows the server message instead. Worker threads fetch a page
 * through ClientHelper and write the raw reply to a private file. They then hand the reply to
 * getData, which parses it into shared fields and lists and posts message 1 to handler. On the
 * main thread, handler turns parsed resources into rows and creates or refreshes the adapter for
 * the active type. Paging state is shared by all of these: cur is the requested page, EndNum the
 * page count, and NUMBER the next parsed entry to become a row. Tapping a row opens a player, a
 * viewer, a downloaded document or a test-record screen.
 */
package com.teltarel.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.adapters.LazyAdapter2;
import com.teltarel.adapters.ResourceRTFAdapter;
import com.teltarel.adapters.ResourceTestAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.app.LynActivityManager;
import com.teltarel.data.ZiceJiluBean;
import com.teltarel.model.ImageTextList;
import com.teltarel.model.TestInfo;
import com.teltarel.ui.newActivity.ZiceJiluActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;
import com.teltarel.util.FileDownloadThread;
import com.teltarel.util.IDownLoadCallback;
import com.teltarel.util.MobileSystemHelper;
import com.teltarel.util.NetEngine;
import com.teltarel.util.ResourceUtil;
import com.teltarel.widget.NewWidget.HeaderView;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Resource extends BaseFragmentActivity {
	/**
	 * Keys of the per-row maps stored in songsList and handed to LazyAdapter2. KEY_ID and
	 * KEY_TITLE both receive the resource title.
	 */
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_THUMB_URL = "thumb_url";
	public static final String KEY_TITLE = "title";
	static final String KEY_DURATION = "duration";
	static final String KEY_ID = "id";
	static final String KEY_SONG = "song";
	/**
	 * Created on the first handler message for the current type and only notified afterwards. Its
	 * concrete class follows mResType (LazyAdapter2, ResourceRTFAdapter or ResourceTestAdapter),
	 * and handler casts it back to that class.
	 */
	private BaseAdapter adapter2;
	private HeaderView headerView;

	/**
	 * The returnType of the latest parsed reply, defaulting to 1. It is written on a worker thread
	 * in getData and read on the main thread by handler and the item click listener.
	 */
	private int mResType;
	private String resourceJson;
	boolean apply_overdueChecked;
	boolean apply_wifiChecked;
	private JSONArray result;
	int statu = 0;
	public PullToRefreshListView mPullRefreshListView;
	 /**
	  * cur is the 1-based page to request. onResume resets it to 1, a pull-up increments it, and
	  * it is stepped back when there is no network.
	  */
	 int cur = 1;
	 /**
	  * Page count from the last reply's page.pageCount. It starts at 1 so that the first load
	  * passes the cur <= EndNum test in getData.
	  */
	 int EndNum = 1;
	 /**
	  * Index of the next entry in nameList that handler copies into songsList. parseJsonAsRes1
	  * resets it to 0 on every first-page load.
	  */
	 int NUMBER = 0;
	private TextView title;
	private boolean isMobileConnected;
	private boolean isWifiConnected;
	private String jsessionID;
	private String treeId;
	private String nodeName;
	private String parentName;
	private String courseInfoId;
	/**
	 * Number of resource entries in the latest parsed page; handler's row loop runs exactly this
	 * many times.
	 */
	private int size;
	private boolean isDownloaded = false;
	private int downloadedSize = 0;

	/**
	 * Last clicked list position. openResDetail reads the entry at ID - 1.
	 */
	private int ID;
	private int fileSize = 0;

	/**
	 * Parallel lists, together with types: index i of each one describes the same resource entry.
	 * parseJsonAsRes and parseJsonAsRes1 add to all of them in one step, which keeps them the same
	 * length.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> picList = new ArrayList<String>();
	ArrayList<String> resFileUrlList = new ArrayList<String>();
	ArrayList<String> resourceInfoIdList = new ArrayList<String>();
	ArrayList<String> resAbstract = new ArrayList<String>();
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * lists holds image-text items for type 2. testList holds self-tests for type 3 and is changed
	 * only inside runOnUiThread blocks.
	 */
	private ArrayList<ImageTextList> lists = new ArrayList<ImageTextList>();
	private ArrayList<TestInfo> testList = new ArrayList<TestInfo>();
	
	/**
	 * Type 2 content is parsed only from the first reply; later replies still update EndNum but
	 * add no image-text items.
	 */
	private boolean isFistLoad = true;

	/**
	 * A pull-down does not reload; it only ends the refresh animation through FinishRefresh.
	 * Reloading happens in onResume.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listViewRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			new FinishRefresh().execute();
		}

		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// cur is raised before runnable2 starts, so the thread requests the next page.
			// Example: with page 1 shown, the thread asks for page 2.
			cur++;
			if (MobileSystemHelper.isConnect(getApplicationContext())) {
				Runnable runnable2 = Resource.this.runnable2;
				new Thread(runnable2).start();
				refreshView.setPullLabel("正在加载");
			} else {
				cur--;
				Toast.makeText(getApplicationContext(), "net not connected",
						Toast.LENGTH_SHORT).show();
			}
			// This refreshes the list with the rows already present. The new page arrives later,
			// through getData and handler.
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			Toast.makeText(Resource.this, "加载成功", Toast.LENGTH_SHORT).show();
			new FinishRefresh().execute();
		}

	};
	/**
	 * For types 1 and 3, both open methods read the entry at position - 1, so position 1 maps to
	 * the first entry. Type 2 taps go through the adapter's own child listener that handler sets.
	 */
	AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mResType == 1) {
				openResDetail(position);
			} else if (mResType == 3) {
				openTestDetail(position);
			}
		}
		
	};

	/**
	 * Created on the main thread, so handleMessage runs there. getData sends what == 1;
	 * downloadTask sends what == 0, which falls to default and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					String reply = msg.getData().getString("value");
					// A reply containing this title is thrown into the catch below, which sends
					// the user to Login. Any other exception raised in this block ends the same
					// way.
					if (reply != null && reply.contains("<title>用户失效</title>")) {
						throw new IllegalStateException("session expired"); // back to Login below
					}
					if(mResType == 1){
					// On page 1 the rows are rebuilt from scratch. parseJsonAsRes1 has already
					// reset NUMBER to 0, so copying restarts at the first entry.
					if(cur==1){// 表示第一次加载数据
						songsList.clear();
					}
					// Copies size entries starting at NUMBER. Example: page 1 with 10 entries
					// moves NUMBER from 0 to 10. Page 2 with 8 entries appends them at indices
					// 10..17 of nameList and moves NUMBER to 18. Once NUMBER reaches
					// nameList.size(), each remaining iteration only shows the failure toast.
					for (int i = 0; i < size; i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						if (NUMBER < nameList.size()) {// 成功加载数据
							map.put(KEY_ID, nameList.get(NUMBER));
							map.put(KEY_TITLE, nameList.get(NUMBER));
							map.put(KEY_ARTIST, infoList.get(NUMBER));
							map.put(KEY_THUMB_URL, picList.get(NUMBER));
							map.put("type", types.get(NUMBER));
							songsList.add(map);
							NUMBER++;
						} else {
							// 没用数据获取到
							Toast.makeText(Resource.this, "加载失败，请检查网络连接!",
									Toast.LENGTH_SHORT).show();
						}

					}
					}
					if(mResType == 1){
						if(adapter2 == null){
							adapter2 = new LazyAdapter2(Resource.this, songsList);
							mPullRefreshListView.setAdapter(adapter2);
						}else{
							adapter2.notifyDataSetChanged();
						}
					}else if(mResType == 2){
						//设置分隔线的高度,10dp为分隔线高度
						mPullRefreshListView.getRefreshableView()
							.setDividerHeight((int) (10 * getResources().getDisplayMetrics().density));
						if(adapter2 == null){
							adapter2 = new ResourceRTFAdapter(Resource.this,lists);
							mPullRefreshListView.setAdapter(adapter2);
						}else{
							adapter2.notifyDataSetChanged();
						}
						((ResourceRTFAdapter)adapter2).setChildItemClickListener(new ResourceRTFAdapter.OnItemClickListener() {
							
							@Override
							public void onItemClick(int position, ImageTextList list) {
								openRTFDetail(position,list);
							}
						});
						mPullRefreshListView.setAdapter(adapter2);
					}else if(mResType == 3){
						if(adapter2 == null){
							adapter2 = new ResourceTestAdapter(Resource.this,testList);
							mPullRefreshListView.setAdapter(adapter2);
						}else{
							adapter2.notifyDataSetChanged();
						}
						((ResourceTestAdapter)adapter2).setOnZiceClik(new ResourceTestAdapter.ZiceClik() {
							
							@Override
							public void onZiceClik(int position) {
								// The adapter's position indexes testList directly, without the -1
								// used by openTestDetail. A repeatNumber of 0 means no limit.
								// Otherwise the test is blocked once the count reaches the limit;
								// for example, repeatNumber 3 with stuSelfExamCount 3 shows the
								// limit toast.
								if (testList.get(position).isUsable) {
									if (testList.get(position).repeatNumber != 0 && testList.get(position).stuSelfExamCount >= testList.get(position).repeatNumber) {
										Toast.makeText(Resource.this, "您的答题次数已达到最高上限，无法继续答题", Toast.LENGTH_SHORT).show();
										return;
									}
									Intent intent = new Intent(Resource.this,
											DoTestActivity2.class);
									intent.putExtra("courseIdInfo",
											testList.get(position).courseInfoId);
									intent.putExtra("selfExamId",
											testList.get(position).selfExamId);
									intent.putExtra("treeId",
											treeId);
									intent.putExtra(
											"title",
											testList.get(position).selfExamTitle);
									// True only when testPaperId is non-null and not the string
									// "0".
									intent.putExtra("getDataByTestId",
											(null != testList.get(
													position).testPaperId && !testList.get(
													position).testPaperId
													.equals("0")) ? true : false);
									startActivity(intent);
								} else {
									Toast.makeText(Resource.this,
											getResources().getText(R.string.test_prompt),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
					
				} catch (Exception e) {
					// Every exception in this case, not only the expired-session one, clears the
					// managed activities and opens Login with isLogin set to true.
					e.printStackTrace();
					// 弹出用户失效时，清空保存的用户信息，重新登录
					Toast.makeText(AgentApplication.getmApplication().getApplicationContext(), "用户失效，请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Resource.this, Login.class);
					intent.putExtra("isLogin", true);
					LynActivityManager.getScreenManager().removeAllActivity();
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Loads page cur for onResume. A treeId of "0" fetches every resource of the course; any other
	 * value fetches only that node. The reply overwrites 123.txt in the app's files directory. If
	 * the fetch throws, resourceJson keeps the previous value, and getData still runs with it.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// getData shows its Toasts on the main thread, so this worker thread ends after one load.
			try {
				if ("0".equals(treeId)) {
					resourceJson = ClientHelper.getAllResource(courseInfoId,
							jsessionID, cur);
				} else {
					resourceJson = ClientHelper.getResource(courseInfoId,
							treeId, jsessionID, cur);
				}
				java.io.File x = new java.io.File(getFilesDir(), "123.txt");
				FileOutputStream fos = new FileOutputStream(x);
				try {
					fos.write(resourceJson.getBytes());
					fos.flush();
				} finally {
					fos.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.i("info", String.valueOf(resourceJson));
			getData(resourceJson);
		}
	};
	 /**
	  * Loads the page chosen by a pull-up, only while cur <= EndNum. It calls getResource for the
	  * node whatever treeId is. A null reply still goes to getData, so handler runs. An exception
	  * after a successful fetch skips getData, so no message is posted.
	  */
	 Runnable runnable2 = new Runnable() {

			public void run() {
				if(cur<=EndNum){
					try {
						String resourceJson2 = ClientHelper.getResource(courseInfoId,
									treeId, jsessionID, cur);
						if (resourceJson2 == null) {
							getData(null);
							return;
						}
						
						Log.i("info", resourceJson2);
						java.io.File x = new java.io.File(getFilesDir(), "123.txt");
						FileOutputStream fos = new FileOutputStream(x);
						try {
							fos.write(resourceJson2.getBytes());
							fos.flush();
						} finally {
							fos.close();
						}
						// 加载json数据
						getData(resourceJson2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else{
					T.showShortOnUiThread(Resource.this, "资料加载完了");
				}
				
			}
		};

	/**
	 * Id of the most recent download request. onSuccess compares against it so that only the
	 * latest download is opened.
	 */
	private String currentdownResourceInfoId = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resource);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH turns on pull-down and pull-up in the same list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(listViewRefreshListener);
		mPullRefreshListView.setOnItemClickListener(itemClickListener1);

		ListView actualListView = mPullRefreshListView.getRefreshableView();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;

		// Preferences "info" supply statu and the jsessionID sent with every fetch; "setcml"
		// supplies the overdue and wifi flags.
		SharedPreferences preferences = getSharedPreferences("info",
				MODE_PRIVATE);
		statu = preferences.getInt("statu", 0);
		SharedPreferences customerInfo = getSharedPreferences("setcml", MODE_PRIVATE);
		apply_overdueChecked = customerInfo.getBoolean("overdue", false);
		apply_wifiChecked = customerInfo.getBoolean("wifi", false);
		// Connectivity is sampled once here. openResDetail later uses these saved values, not the
		// live network state.
		isMobileConnected = MobileSystemHelper
				.isMobileConnected(getApplicationContext());
		isWifiConnected = MobileSystemHelper
				.isWifiConnected(getApplicationContext());
		jsessionID = preferences.getString("jsessionID", null);
		title = (TextView) findViewById(R.id.text_title);

		// The launching intent must carry extras; getExtras() returns null otherwise and the next
		// line would throw. treeId and courseInfoId from here select what the runnables fetch.
		Bundle extras = getIntent().getExtras();
		parentName = extras.getString("parentName");
		nodeName = extras.getString("name");
		courseInfoId = extras.getString("courseInfoId");
		treeId = extras.getString("treeId");
		title.setText(nodeName);
		headerView = (HeaderView) findViewById(R.id.headerview);
		initHead();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume from page 1, which replaces the rows.
		cur = 1;
		new Thread(runnable).start();
	}

	private void initHead() {
		headerView.setTitle(nodeName);
		headerView.bindOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the header's left button is handled, and it closes the screen.
				switch(v.getId()){
				case R.id.btn_left:
					finish();
					break;
				}
			}
		});
	}

	public void openResDetail(int position) {
		ID = position;
		// Warns when only mobile data was up at creation time, but still opens the resource.
		if (!isWifiConnected && isMobileConnected) {
			Toast.makeText(Resource.this,
					getString(R.string.note_mobile_access_point),
					Toast.LENGTH_LONG).show();
		}
		String resFileUrl = resFileUrlList
				.get(ID - 1);/** 文件的url 后缀，及剩下的路径*/
		String resName = nameList.get(ID - 1);
 		String resourceInfoId = resourceInfoIdList.get(ID - 1);
		String resAbstractText = resAbstract.get(ID - 1);
		String download_scan= infoList.get(position-1);
		// Keeps only the counts part of the info text. Example: "资源类型：A   媒体类型：B   浏览/下载次数：5/2"
		// becomes "浏览/下载次数：5/2". If the marker is missing, the whole text is kept.
		int  i=download_scan.indexOf("浏览/下载次数");
		if(i>0){
			download_scan=download_scan.substring(i, download_scan.length());
		}
		String fileName = resFileUrl.substring(resFileUrl.lastIndexOf("/") + 1);/** 文件名*/
		// A copy already saved under /ikecheng on external storage is preferred as urlStr;
		// otherwise the server path is used. Audio may therefore play the local file, while the
		// video and image branches always switch back to the server URL.
		java.io.File file = new java.io.File(Environment
				.getExternalStorageDirectory()
				+ "/ikecheng"
				+ java.io.File.separator + fileName);/**创建文件*/
		String urlStr = file.exists() ? file.getAbsolutePath()// 本地查看
				: ClientHelper.SERVER_HOST + "ICourseFiles/" + resFileUrl;

		/** 根据不同的资源类型分别进行打开播放操作 **/
		if (ResourceUtil.isAudioResource(urlStr)) {
			Intent intent = MobileSystemHelper.getResourcePlayerIntent(this,
					VedioWeb.class, resFileUrl, resName, resourceInfoId,
					resAbstractText, urlStr);
			if (intent != null) {
				intent.putExtra("id2", treeId);
				intent.putExtra("id1", courseInfoId);
				intent.putExtra("id3", resourceInfoId);
				intent.putExtra("nodename", resName);
				intent.putExtra("download_scan", download_scan);
				startActivity(intent);
			} else {
				Log.e("", urlStr + "在线播放失败,getOnlineResourceIntent is null!");
			}
		} else if (ResourceUtil.isVideoResource(urlStr)) {
			urlStr = ClientHelper.SERVER_HOST + "ICourseFiles/" + resFileUrl;
			Intent intent = MobileSystemHelper.getResourcePlayerIntent(this,
					VideoPlayer.class, resFileUrl, resName, resourceInfoId,
					resAbstractText, urlStr);
			if (intent != null) {
				intent.putExtra("id2", treeId);
				intent.putExtra("id1", courseInfoId);
				intent.putExtra("id3", resourceInfoId);
				intent.putExtra("nodename", resName);
				intent.putExtra("download_scan", download_scan);
				startActivity(intent);
			} else {
				Log.e("", urlStr + "在线播放失败,getOnlineResourceIntent is null!");
			}
		} else if (ResourceUtil.isImageResource(urlStr)) {
			urlStr = ClientHelper.SERVER_HOST + "ICourseFiles/" + resFileUrl;
			Intent intent = MobileSystemHelper.getResourcePlayerIntent(this,
					OtherResourceViewer.class, resFileUrl, resName,
					resourceInfoId, resAbstractText, urlStr);
			if (intent != null) {
				intent.putExtra("id2", treeId);
				intent.putExtra("id1", courseInfoId);
				intent.putExtra("nodename", resName);
				intent.putExtra("download_scan", download_scan);
				startActivity(intent);
			} else {
				Log.e("", urlStr + "在线播放失败,getOnlineResourceIntent is null!");
			}
		} else if (file.exists()
				&& ResourceUtil.isOliveOfficeResource(urlStr)) {
			/** 如果是office文档而且本地存在的的话 */
			Intent intent = MobileSystemHelper.openFile(
					getApplicationContext(), urlStr, nameList.get(ID - 1));/**系统会自动根据文件类型选择打开软件*/
			file.deleteOnExit();// 退出时删除文件
			if (intent != null) {
				intent.putExtra("resourceInfoId", resourceInfoId);
				intent.putExtra("id1", courseInfoId);
				intent.putExtra("id2", treeId);
				intent.putExtra("EXTRA_TITLE_NAME", resName);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(),
						file + "暂不支持播放!", Toast.LENGTH_LONG).show();
			}
		} else {/** 不支持打开的文件 */
			showNotSupportInfo(this, resFileUrl, resName, resourceInfoId,
					resAbstractText);
		}
	}

	/**
	 * The item is passed through the application's text field rather than the intent; onDestroy
	 * clears that field.
	 */
	public void openRTFDetail(int position,ImageTextList list) {
		Intent intent = new Intent(this,RTFDetailActivity.class);
		AgentApplication.getmApplication().text = list;
		intent.putExtra("position", position);
		startActivity(intent);
	}
	/**
	 * Reads the entry at position - 1. With no attempts yet, a toast is shown and no screen opens,
	 * even when the test is usable.
	 */
	public void openTestDetail(int position){
		if (testList.get(position - 1).stuSelfExamCount == 0){
			Toast.makeText(this, "该课程您尚未参与自测", Toast.LENGTH_SHORT).show();
			return;
		}
		if (testList.get(position - 1).isUsable) {
			Intent intent = new Intent(this,
					ZiceJiluActivity.class);
			intent.putExtra("courseIdInfo",
					testList.get(position - 1).courseInfoId);
			intent.putExtra("courseRoleId", AgentApplication.courseRoleId);
			intent.putExtra("treeId",
					treeId);
			intent.putExtra(
					"title",
					testList.get(position - 1).selfExamTitle);
			intent.putExtra("getDataByTestId",
					(null != testList.get(
							position - 1).testPaperId && !testList.get(
							position - 1).testPaperId
							.equals("0")) ? true : false);
			intent.putExtra("selfExamId", ""
					+ testList.get(position - 1).selfExamId);
			intent.putExtra("courseToUserRoleId", AgentApplication.courseToUserRoleId);
			
			intent.putExtra("time",  testList.get(position - 1).answerTime/60+"");
			intent.putExtra("num",  testList.get(position - 1).stuSelfExamCount+"");
			intent.putExtra("allnum",  testList.get(position - 1).repeatNumber+"");
			intent.putExtra("endtime", testList.get(position - 1).endDate);
			
			intent.putExtra("isJiegou", true);
			intent.putExtra("stuSelfExamCount", testList.get(position - 1).stuSelfExamCount);
			intent.putExtra("stuSelfExamMinScore", testList.get(position - 1).stuSelfExamMinScore);
			intent.putExtra("stuSelfExamMaxScore", testList.get(position - 1).stuSelfExamMaxScore);
			intent.putExtra("stuSelfExamAvgScore", testList.get(position - 1).stuSelfExamAvgScore);
			ZiceJiluBean ziceJiluBean = new ZiceJiluBean();
			ziceJiluBean.stuExamList = new ArrayList<ZiceJiluBean.StuExamListBean>();
			// Turns each past attempt into a record for ZiceJiluActivity. The begin time is
			// formatted by getStrTime, and the attempt id must be numeric, because Long.parseLong
			// throws otherwise.
			for(int i = 0;i<testList.get(position - 1).personTestList.size();i++){
				ZiceJiluBean.StuExamListBean mListBean = new ZiceJiluBean.StuExamListBean();
				mListBean.appExamBeginTime = getStrTime(testList.get(position - 1).personTestList.get(i).selfExamBeginTime.getTime()+"");//考试时间
				mListBean.stuSelfExamInfoId =Long.parseLong(testList.get(position - 1).personTestList.get(i).stuSelfExamInfoId) ;//答题id
				mListBean.appExamScore = testList.get(position - 1).personTestList.get(i).selfExamScore;//分数
				ziceJiluBean.stuExamList.add(mListBean);
			}
			intent.putExtra("data", ziceJiluBean);

			startActivity(intent);
		} else {
			Toast.makeText(this,
					getText(R.string.test_prompt),
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Takes epoch milliseconds as text and formats them in the device's default time zone.
	 * Example: "0" gives "1970-01-01 00:00" when the zone is UTC. Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
        // HH is the 24-hour clock, so 13:05 prints as 13:05 and 01:05 as 01:05.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time));
    }

	private void showNotSupportInfo(Context context,
			String resourceUrl, String resourceName,
			String resourceInfoId, String resouceDescript) {
		String fileName = resourceUrl
				.substring(resourceUrl.lastIndexOf("/") + 1);
		// The check uses only the last path segment. Office files go to downloadResource; every
		// other type gets an information dialog.
		if (ResourceUtil.isOliveOfficeResource(fileName)) {
			downloadResource(resourceUrl, resourceName,
					resourceInfoId, resouceDescript);
			return;
		}

		java.io.File dir = new java.io.File(Environment
				.getExternalStorageDirectory()
				+ "/ikecheng"
				+ java.io.File.separator + fileName);
		dir.exists();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.resource_nonsupport));
		builder.setNegativeButton(getString(R.string.makesure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The download URL is ossurl, taken from the latest reply's OSSURL, followed by "/" and
	 * resPath. The target file is /ikecheng/ plus the last segment of resPath, and an existing
	 * file there is opened without downloading again.
	 */
	private void downloadResource(String resPath, String resName, String resId,
			String resDes) {
		final String _resName = resName;
		final String resourceInfoId = resId;
		final String resouceDescript = resDes;
		final String downLoadUrl = ossurl + "/" + resPath;
		
		dowloadDir = Environment.getExternalStorageDirectory() + "/ikecheng";
		
		java.io.File dir = new java.io.File(dowloadDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		java.io.File file = new java.io.File(dowloadDir + java.io.File.separator
				+ resPath.substring(resPath.lastIndexOf("/") + 1));

		if (file.exists()) {
			Intent intent = MobileSystemHelper.openFile(
					getApplicationContext(), resourceInfoId,
					file.getAbsolutePath(), resouceDescript, _resName);/** 系统会自动根据文件类型选择打开软件 */
					intent.putExtra("resourceInfoId", resourceInfoId);
					intent.putExtra("id1", courseInfoId);// 课程ID
					intent.putExtra("id2", treeId);// 树节点ID
					startActivity(intent);
			return;
		}

		progressDialog = ProgressDialog.show(this, "请稍等", _resName
				+ ",文件正在加载...", true);
		progressDialog.setCancelable(true);
		// Marks this request as the current one before it starts, so a slower earlier download
		// sees a different id when it finishes.
		currentdownResourceInfoId = resourceInfoId;

		NetEngine.downLoadFile(this, downLoadUrl,
				new FileAsyncHttpResponseHandler(file) {

					@Override
					public void onStart() {
						super.onStart();
						progressDialog.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						progressDialog.dismiss();// 关闭提示对话框
						Toast.makeText(getApplicationContext(), "文件下载失败",
								Toast.LENGTH_SHORT).show();
						// A failed transfer leaves no partial file behind, so the file.exists()
						// check above does not open it next time.
						if (null != file && file.exists()) {
							file.delete();/** 下载失败需要删除创建的文件 */
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {

						progressDialog.dismiss();

						// A download superseded by a newer request is deleted and not opened.
						// Example: start A, then B; when A finishes, the current id is B, so A's
						// file is removed.
						if (!resourceInfoId
								.equals(currentdownResourceInfoId)
								&& file.exists()) {
							file.delete();
							return;
						}
						Intent intent = MobileSystemHelper.openFile(
								getApplicationContext(), resourceInfoId,
								file.getAbsolutePath(), resouceDescript,
								_resName);/** 系统会自动根据文件类型选择打开软件 */
						intent.putExtra("id1", courseInfoId);// 课程ID
						intent.putExtra("id2", treeId);// 树节点ID
						intent.putExtra("resourceInfoId", resourceInfoId);
						startActivity(intent);

					}
				});
	}
	/**
	 * Runs on worker threads. The raw reply goes into the message first, and the message is posted
	 * 10 ms later in every case: null reply, parse failure or paging past the end. handler
	 * therefore always runs once per call.
	 */
	public  void getData(String initresult) {
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		String a = initresult;
		b.putString("value", a);
		msg.setData(b);
			
			if (cur <= EndNum) {
				if(initresult!= null){
				try {

					JSONArray arr = new JSONArray(initresult);
					JSONObject o = (JSONObject) arr.get(0);
					// Only the first object of the reply array is read. A missing returnType
					// counts as the resource type, and a missing message becomes the placeholder
					// text.
					mResType = o.optInt("returnType", 1);
					Log.i("info", mResType +"");
					String mssge = o.optString("message", "暂无数据");
					ossurl = o.optString("OSSURL");
					if (mResType == 1) {
						
						// Pages after the first append to the parallel lists; page 1 replaces
						// them.
						if (cur > 1) {
							parseJsonAsRes(o);
						} else {// 第一次加载
							parseJsonAsRes1(o);
						}

					}else if (mResType == 2){
						if(isFistLoad){
							parseJsonAsRTF(o);
						}
						isFistLoad = false;
					}
					else if(mResType == 3){
						// As with resources, later pages append tests and page 1 replaces them.
						if(cur>1){
							parseJsonAsTest1(o);
						}else{
							parseJsonAsTest(o);
						}
					}
					else {
						// Unknown types show the server message in the empty view; the view is
						// touched on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								TextView tv = (TextView) findViewById(R.id.nullview);
								tv.setText(mssge);
								tv.setVisibility(View.VISIBLE);
							}
						});
					}
					// pageCount updates EndNum after the content has been parsed. If "page" is
					// missing, getString throws, the catch swallows it and EndNum keeps its old
					// value. Example: pageCount "3" lets pull-ups load pages 2 and 3; the next one
					// shows the finished toast.
					String page = o.getString("page");
					JSONObject pageObject = new JSONObject(page);
					
					EndNum=Integer.parseInt(pageObject.getString("pageCount"));// 得到总页数
					
				} catch (Exception e) {
					e.printStackTrace();

				}
			}else {
				T.showShortOnUiThread(Resource.this, "请检查你的网络环境");
			}
		
	}else {
			T.showShortOnUiThread(Resource.this, "资料加载完了");
		}
		msg.what = 1;
		handler.sendMessageDelayed(msg, 10);
	}


	/**
	 * Appends one page of resources to all parallel lists. A missing required key throws out of
	 * the loop, leaving the entries added before it. picUrl, resFileUrl, resourceInfoId and viewer
	 * default to "" when absent.
	 */
	private void parseJsonAsRes(JSONObject o) throws JSONException {
		String music = o.getString("myMobileResourceList");
		JSONArray jsonObjs = new JSONArray(music);
		size = jsonObjs.length();
		if (size == 0) {
			T.showShortOnUiThread(Resource.this, "无资源");
		}
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = (JSONObject) jsonObjs.get(i);
			String resTitle = jsonObject.getString("resTitle");
			String resAbstractText = jsonObject.getString("resAbstract");
			Log.v("1", resTitle);
			// Builds the info line that openResDetail later cuts at the counts marker. Example:
			// scanNumber 5 and downloadNumber 2 end the line with "5/2".
			String resSortNameText = "资源类型：" + jsonObject.getString("resSortName")
					+ "   " + "媒体类型：" + jsonObject.getString("mediaTypeName")
					+ "   " + "浏览/下载次数："
					+ jsonObject.getString("scanNumber") + "/"
					+ jsonObject.getString("downloadNumber");
			String imageUrl = ClientHelper.SERVER_HOST + "ICourseFiles/"
					+ jsonObject.optString("picUrl");
			String resFileUrl = jsonObject.optString("resFileUrl");
			String resourceInfoId = jsonObject.optString("resourceInfoId");
			String type = jsonObject.optString("viewer");
			nameList.add(resTitle);
			infoList.add(resSortNameText);
			picList.add(imageUrl);
			types.add(type);
			resFileUrlList.add(resFileUrl);
			resourceInfoIdList.add(resourceInfoId);
			resAbstract.add(resAbstractText);

		}
		
	}

	/**
	 * First-page version of parseJsonAsRes. It resets NUMBER and clears every parallel list before
	 * adding, so handler rebuilds rows from index 0.
	 */
	private void parseJsonAsRes1(JSONObject o) throws JSONException {
		NUMBER = 0;
		String music = o.getString("myMobileResourceList");
		JSONArray jsonObjs = new JSONArray(music);
		size = jsonObjs.length();
		if (size == 0) {
			T.showShortOnUiThread(Resource.this, "无资源");
		}
		nameList.clear();
		infoList.clear();
		picList.clear();
		types.clear();
		resFileUrlList.clear();
		resourceInfoIdList.clear();
		resAbstract.clear();

		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = (JSONObject) jsonObjs.get(i);
			String resTitle = jsonObject.getString("resTitle");
			String resAbstractText = jsonObject.getString("resAbstract");
			Log.v("1", resTitle);
			String resSortNameText = "资源类型：" + jsonObject.getString("resSortName")
					+ "   " + "媒体类型：" + jsonObject.getString("mediaTypeName")
					+ "   " + "浏览/下载次数："
					+ jsonObject.getString("scanNumber") + "/"
					+ jsonObject.getString("downloadNumber");
			String imageUrl = ClientHelper.SERVER_HOST + "ICourseFiles/"
					+ jsonObject.optString("picUrl");
			String resFileUrl = jsonObject.optString("resFileUrl");
			String resourceInfoId = jsonObject.optString("resourceInfoId");
			String type = jsonObject.optString("viewer");
			nameList.add(resTitle);
			infoList.add(resSortNameText);
			picList.add(imageUrl);
			types.add(type);
			resFileUrlList.add(resFileUrl);
			resourceInfoIdList.add(resourceInfoId);
			resAbstract.add(resAbstractText);

		}
		
	}
	/**
	 * Parses the image-text array with fastjson and adds it to lists on the calling worker thread.
	 * A JSONException is only printed.
	 */
	private void parseJsonAsRTF(JSONObject o){
		try {
			String rtf = o.getString("myMobileImageTextList");
			lists.addAll(JSON.parseArray(rtf, ImageTextList.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses on the worker thread, then replaces testList on the UI thread, so the adapter sees
	 * the list change only on the main thread.
	 */
	private void parseJsonAsTest(JSONObject o){
		try {
			String rtf = o.getString("myMobileSelfExamList");
			final java.util.List<TestInfo> parsed = JSON.parseArray(rtf, TestInfo.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					testList.clear();
					testList.addAll(parsed);
					if (adapter2 != null) {
						adapter2.notifyDataSetChanged();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as parseJsonAsTest, except that parsed tests are appended instead of replacing the
	 * list.
	 */
	private void parseJsonAsTest1(JSONObject o){
		try {
			String rtf = o.getString("myMobileSelfExamList");
			final java.util.List<TestInfo> parsed = JSON.parseArray(rtf, TestInfo.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					testList.addAll(parsed);
					if (adapter2 != null) {
						adapter2.notifyDataSetChanged();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void download(String url, IDownLoadCallback callback) {
		// The name keeps its leading slash. Example: ".../a/b.pdf" gives "/b.pdf", so the target
		// is dowloadDir + "/b.pdf". dowloadDir is assigned only in downloadResource, so that must
		// have run first. The file is fetched by two threads.
		String fileName = url.substring(url.lastIndexOf("/"));
		new downloadTask(url, 2, dowloadDir + fileName, getApplicationContext(), callback).start();
	}

	/**
	 * Closes the screen. It has the public void (View) signature that a layout onClick attribute
	 * requires.
	 */
	public void Bt_re(View view) {
		finish();
	}

	ProgressDialog progressDialog;


	/**
	 * Does nothing in the background. Its only purpose is that onPostExecute runs on the main
	 * thread after the refresh callback has returned, which is when onRefreshComplete is called.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Downloads one URL into fileName by splitting the byte range across threadNum
	 * FileDownloadThreads. It polls them once a second and reports the result through callBack.
	 * Progress and completion are also written to the activity's downloadedSize, fileSize and
	 * isDownloaded fields.
	 */
	public class downloadTask extends Thread {
		String urlStr;
		String fileName;
		/**
		 * The default of 5 is always replaced by the constructor argument.
		 */
		private int threadNum = 5;
		private int blockSize;// 每个线程下载的大小
		private int downloadSizeMore;// 总大小%线程数
		String threadNo;
		private Context context;
		public  boolean finished = false;
		private IDownLoadCallback callBack;

		public downloadTask(String urlStr, int threadNum,
				String fileName, Context context, IDownLoadCallback callBack) {
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
			this.context = context;
			this.callBack = callBack;
		}

		public void run() {

			FileDownloadThread fds[] = new FileDownloadThread[threadNum];
			int status = IDownLoadCallback.SUCCESS;
			try {
				isDownloaded = false;
				URL url = new URL(urlStr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				fileSize = conn.getContentLength();// 根据响应获取文件大小
				int code = conn.getResponseCode();
				Log.e("DXZ", urlStr + "------fileSize:" + fileSize
						+ ";responseCode:" + code);
				// getContentLength returns -1 when the size is unknown, which lands in
				// FAIL_DOWNLOAD_NORESOURCE.
				if (code == HttpURLConnection.HTTP_OK  && fileSize >= 0) {
					
					// Example: a fileSize of 10 with 3 threads gives a blockSize of 3 and ranges
					// 0-2, 3-5 and 6-9; the last range runs to fileSize - 1.
					blockSize = fileSize / threadNum;// 计算每条线程下载的数据长度
					// The remainder is added to the last thread's range.
					downloadSizeMore = fileSize % threadNum;
					java.io.File file = new java.io.File(fileName);// 创建文件
					// An existing target file counts as already downloaded. No threads start and
					// the polling loop is skipped, so the empty fds slots are never read.
					if(file.getAbsoluteFile().exists()){
						finished = true;
						isDownloaded = true;
					}else{
						for (int i = 0; i < threadNum; i++) {
							// 启动线程，分别下载每个线程需要下载的部分
							FileDownloadThread fdt = new FileDownloadThread(url,
									file, blockSize * i, (i == threadNum - 1 ? fileSize - 1 : blockSize * (i + 1) - 1));
							fdt.setName("Thread" + i);
							fdt.start();
							fds[i] = fdt;
						}
					}
					
					// Each pass sums the bytes of all threads and stays unfinished while any
					// thread is still running. The what 0 message it posts is ignored by handler.
					while (!finished) {// 循环判断所有线程是否完成下载
						downloadedSize = 0;
						finished = true;
						for (int i = 0; i < fds.length; i++) {
							downloadedSize += fds[i].getDownloadSize();
							if (!fds[i].isFinished()) {// 如果发现线程未完成下载
								finished = false;// 设置标志为false
							}
						}//向主线程发送消息，通知主线程更新下载进度
						Resource.this.handler.sendEmptyMessage(0);
						sleep(1000);// 休息1秒后再读取下载进度
					}
					sleep(3000);
					isDownloaded = true;//下载完成
				}else{
					status = IDownLoadCallback.FAIL_DOWNLOAD_NORESOURCE;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = IDownLoadCallback.FAIL_UNKNOW;
			}finally{
				// Runs on every exit, including the early return. status is SUCCESS,
				// FAIL_DOWNLOAD_NORESOURCE for a bad response or FAIL_UNKNOW on an exception; only
				// FAIL_DOWNLOAD_NORESOURCE carries a message.
				if(callBack != null){
					// Gives this worker thread a Looper so the callback can use Looper-bound APIs.
					// Looper.loop() then blocks this thread until that looper is quit.
					Looper.prepare();
					callBack.completed(status,fileName,
							status == IDownLoadCallback.FAIL_DOWNLOAD_NORESOURCE ? " 资源存在问题，加载失败！" : null);
					Looper.loop();
				}
			}
		}

	}

	/**
	 * Base URL for downloadResource, copied from the latest reply's OSSURL; it becomes "" when the
	 * key is missing.
	 */
	private String ossurl = "";
	/**
	 * Parallel to nameList; holds each entry's viewer value, which handler stores under "type" in
	 * the row map.
	 */
	private ArrayList<String> types = new ArrayList<String>();

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.section, menu);
		return true;
	}

	public String dowloadDir;

	/**
	 * While the download dialog is showing, Back only closes the dialog; the next press leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (dismissDialog()) return;
		super.onBackPressed();
	}
	
	/**
	 * 如果有显示的dialog则取消
	 * 
	 * @return 当前有显示的dialog时，且被成功取消时，返回true，否则为false
	 */
	public boolean dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			return true;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image-text item that openRTFDetail stored on the application object.
		AgentApplication.getmApplication().text = null;
	}

}
