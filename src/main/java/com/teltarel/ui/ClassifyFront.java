/*
 * Shows a paged, searchable grid of courses for one category and opens a course page when an item
 * is tapped. onCreate starts two worker threads. One loads the category tree into ChapterList and
 * Directory1. The other requests page cur from initLong.action, filtered either by
 * departmentInfoId or by the search keyword in Index. Each worker parses the JSON into string
 * rows, then posts appendCourseRows and sends message 2 to handler, in that order on the main
 * queue, so the seven parallel course lists grow before grid rows are built from them. A new
 * search, a cleared query or a category pick resets the paging state (cur, EndNum, NUMBER), and a
 * pull-up advances cur.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.GridAdapter;
import com.teltarel.data.dao.CourseNode;
import com.teltarel.data.dao.Directory;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;
import com.teltarel.util.MobileSystemHelper;
import com.teltarel.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFront extends Activity {// 分类界面
	Directory directory = null;// 建树的工具
	ArrayList<CourseNode> finallist = null; // 后台传过来的全部课程资源

	/**
	 * Every node of the flattened category tree, as maps with keys name, id, pId and level; filled
	 * by runnable.
	 */
	ArrayList<HashMap<String, String>> ChapterList = new ArrayList<HashMap<String, String>>();
	/**
	 * Only the level-0 nodes of the tree, as name/id maps; handler message 1 copies their names
	 * into directory1.
	 */
	ArrayList<HashMap<String, String>> Directory1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Children of the selected level-one category, rebuilt by selectListener and turned into navs
	 * by buildNavigation.
	 */
	ArrayList<HashMap<String, String>> Directory2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Names for a level-one picker, seeded with a placeholder in onCreate and replaced wholesale
	 * when message 1 arrives.
	 */
	ArrayList<String> directory1 = new ArrayList<String>();
	ArrayList<String> directory2 = new ArrayList<String>();
	int cur = 1;// 当前请求的页码
	int NUMBER = 0;// 已放入显示列表的课程数
	int size;// 返回的课程数组的长度
	int EndNum = 1;// 全部加载完了的判断标志
	boolean isNetConnected = true;// 网络连接判断标志
	int statu;// 用户登录状态

	/**
	 * These seven lists are parallel: one index is one course across all of them. appendCourseRows
	 * appends to them and the UI thread clears them, and a grid position indexes into them when an
	 * item is clicked.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> fuzerenList = new ArrayList<String>();
	ArrayList<String> begintimeList = new ArrayList<String>();
	ArrayList<String> picList = new ArrayList<String>();
	ArrayList<String> contentList = new ArrayList<String>();
	ArrayList<String> courseInfoIdList = new ArrayList<String>();

	/**
	 * Rows backing the grid adapter, with keys ItemText, ItemImage, ItemInfo, beginTime and
	 * fuzeren, built in handler message 2.
	 */
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();// 存放所有信息的列表

	private String jsonArray;
	/**
	 * Search keyword; null means category mode, which decides whether pull-up runs runnable3 or
	 * runnable2.
	 */
	private String Index;
	/**
	 * Category id sent to the server; "0" means no department filter (see getClassifyData).
	 */
	private String departmentInfoId;
	private SimpleAdapter saImageItems;
	private PullToRefreshGridView gridview;
	private SearchView sv;
	private GridAdapter adapter; // 此处的GridView选用自定义的Adapter类

	ArrayAdapter<String> adapter1 = null;
	ArrayAdapter<String> adapter2 = null;

	int counter = 1;
	/**
	 * Field initializers run in declaration order, so Directory2 already exists but is empty here
	 * and navs starts as an empty list.
	 */
	private List<Navigation> navs = buildNavigation();
	private Context context;
	private NavigationAdapter navigationAdapter;
	private int d1_pos;
	private int d2_pos;
	private int height;
	private TextView classifyInfo = null;// 所属分类

	/**
	 * 构造显示的栏目
	 */
	private List<Navigation> buildNavigation() {
		// One Navigation per entry of Directory2, indexed by position and titled by the entry's
		// name.
		int page = Directory2.size();
		List<Navigation> mNavigations = new ArrayList<Navigation>();
		for (int i = 0; i < page; i++) {
			mNavigations.add(new Navigation(i, "url",
					Directory2.get(i).get("name")));
		}
		Log.e("dianjile", mNavigations.toString());
		return mNavigations;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classfiy_front);

		// The course-list loader (runnable2) below is started whether or not this check passes;
		// only the category-tree loader depends on it.
		if (MobileSystemHelper.isConnect(this.getApplicationContext()))
			new Thread(runnable).start();
		else {
			Toast.makeText(getApplicationContext(), "net not connected",
					Toast.LENGTH_SHORT).show();
			unconnectedlayout(this.getApplicationContext());
		}

		// 读入SharedPreferences的个人信息
		SharedPreferences info = getSharedPreferences("info", Context.MODE_PRIVATE);
		// 0 means not logged in; bt3click uses it to choose between the login and profile screens.
		statu = info.getInt("statu", 0);

		// Placeholder entry; it is dropped when message 1 rebuilds directory1 from Directory1.
		directory1.add("请选择");

		new Thread(runnable2).start();// 添加进了获取一部分课程资料的线程

		sv = (SearchView) findViewById(R.id.sv);
		sv.setIconifiedByDefault(false);
		sv.setQueryHint("课程名称/教师");
		sv.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {

				return true;

			}

		});
		ViewUtil.optimizeSearchView(sv);

		sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// An emptied query leaves search mode: all course lists and paging state are
				// cleared and the category's first page is reloaded.
				if (TextUtils.isEmpty(newText)) {
					// 说明没有查询关键字
					nameList.clear();
					infoList.clear();
					begintimeList.clear();
					fuzerenList.clear();
					picList.clear();
					contentList.clear();
					courseInfoIdList.clear();
					songsList.clear();
					lstImageItem.clear();
					if (MobileSystemHelper.isConnect(ClassifyFront.this
							.getApplicationContext())) {
						// Index back to null so a later pull-up loads category pages rather than
						// search pages.
						Index = null;
						cur = 1;
						EndNum = 1;
						NUMBER = 0;
						new Thread(runnable2).start();// 添加进了获取一部分课程资料的线程
					} else {
						Toast.makeText(getApplicationContext(),
								"net not connected", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Toast.makeText(getApplicationContext(), "您搜索的是:" + query,
						Toast.LENGTH_SHORT).show();
				// Submitting starts a fresh search at page 1; EndNum is reset to 1 so the cur <=
				// EndNum check lets the first request through.
				Index = query;
				cur = 1;
				NUMBER = 0;
				EndNum = 1;
				nameList.clear();
				infoList.clear();
				begintimeList.clear();
				fuzerenList.clear();
				picList.clear();
				contentList.clear();
				courseInfoIdList.clear();
				songsList.clear();
				lstImageItem.clear();

				// 发送请求
				if (MobileSystemHelper.isConnect(ClassifyFront.this
						.getApplicationContext())) {
					new Thread(runnable3).start();
				} else {
					Toast.makeText(getApplicationContext(),
							"net not connected", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});

		classifyInfo = (TextView) this.findViewById(R.id.classificationInfo);
	}

	/**
	 * HTTP访问服务器的方法
	 */
	public String gethttp(String uriAPI) {
		// Blocking GET that returns the response body as a UTF-8 string, or null when the request
		// fails; it is called from worker threads by getSearchData and getClassifyData.
		String result = null;
		HttpGet httpRequest = new HttpGet(uriAPI);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Log.i("1",
					"resCode = "
							+ httpResponse.getStatusLine().getStatusCode()); // 获得响应码
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");// 取出应答字符串
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
			// The Toast is shown on the UI thread, so the calling thread needs no Looper.
			T.showShortOnUiThread(ClassifyFront.this, "please check your net connection!");
			return null;
		} finally {
			// Runs on both the success and failure paths, so each call releases the client it
			// created.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/*
	 * ________________________________handler和runnable_______________________
	 * _________________________ 1）第一个handler是初始化后台课程资料
	 */

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			/*
			 * 1：一级目录获取；2：课程列表刷新
			 */

			switch (msg.what) {
			// Replaces the whole name list, including the placeholder, with the level-0 category
			// names.
			case 1:
				directory1.clear();
				for (int i = 0; i < Directory1.size(); i++) {
					directory1.add(Directory1.get(i).get("name"));
				}
				break;
			case 2:
				if (nameList.size() != 0 & cur == 1 & songsList.size() == 9) {
					songsList.clear();
				}
				// Copies size rows starting at NUMBER, so each course enters songsList once; for
				// example, page 1 with 9 rows reads indices 0..8 and leaves NUMBER at 9, and page
				// 2 then reads from 9.
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					if (nameList.size() != 0) {
						map.put("ItemText", nameList.get(NUMBER));
						map.put("ItemImage", picList.get(NUMBER));
						map.put("ItemInfo", infoList.get(NUMBER));
						map.put("beginTime", begintimeList.get(NUMBER));
						map.put("fuzeren", fuzerenList.get(NUMBER));

						songsList.add(map);
						NUMBER++;
						isNetConnected = true;
					} else {
						Toast.makeText(ClassifyFront.this, "加载失败，请检查网络连接!",
								Toast.LENGTH_SHORT).show();
						// Until a later load succeeds, item clicks only show a message instead of
						// opening a course.
						isNetConnected = false;
					}

				}

				gridview = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
				// The first page gets a fresh adapter; later pages only notify it, because
				// songsList has grown in place.
				if (cur == 1) {
					adapter = new GridAdapter(ClassifyFront.this, songsList);
					gridview.setAdapter(adapter);

				} else {
					adapter.notifyDataSetChanged();
				}
				// Only pulling from the bottom is enabled, so pull-up loads the next page. The
				// refresh and click listeners are attached again on every message 2.
				gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// FinishRefresh ends the refresh indicator from onPostExecute, after the
						// current callback has returned.
						new FinishRefresh().execute();

					}

					// cur is advanced before the loader starts (the search's while one is shown,
					// Index set, else the category's), and the worker reads it from the field, so
					// the new page number must be set first.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 上拉加载下一页
						if (MobileSystemHelper.isConnect(ClassifyFront.this
								.getApplicationContext())) {
							cur++;
							refreshView.setPullLabel("正在加载");
							new Thread(Index == null ? runnable2 : runnable3).start();
						} else {
							Toast.makeText(getApplicationContext(),
									"net not connected", Toast.LENGTH_SHORT)
									.show();
						}

						// This and the success toast run right away, before the worker thread has
						// finished; the grid actually grows when its message 2 arrives.
						adapter.notifyDataSetChanged();

						Toast.makeText(ClassifyFront.this, "加载成功",
								Toast.LENGTH_SHORT).show();

						new FinishRefresh().execute();

					}

				});

				gridview.setOnItemClickListener(new ItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!isNetConnected) {
							Toast.makeText(ClassifyFront.this, "无网络",
									Toast.LENGTH_SHORT).show();
						} else {
							// 根据登录状态打开不同的课程界面
							SharedPreferences info = ClassifyFront.this
									.getSharedPreferences("info", Context.MODE_PRIVATE);
							// The login state is read again on each click, so logging in after
							// this screen opened takes effect.
							statu = info.getInt("statu", 0);
							Log.e("/////////////", String.valueOf(statu));
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							Log.v("ddddd", String.valueOf(contentList.size()));
							// The same position indexes songsList and the parallel lists, because
							// both are appended in the same order.
							bundle.putCharSequence("coursetitle",
									nameList.get(position));
							bundle.putCharSequence("courseinfo",
									infoList.get(position));
							bundle.putCharSequence("content",
									contentList.get(position));
							bundle.putCharSequence("appPicUrl",
									picList.get(position));
							bundle.putCharSequence("courseInfoId",
									courseInfoIdList.get(position));
							// Not-logged-in users get the Course_nologin screen; every other
							// status opens Course.
							if (statu == 0) {
								intent.setClass(ClassifyFront.this,
										Course_nologin.class);
								intent.putExtras(bundle);
								ClassifyFront.this.startActivity(intent);
							} else {
								intent.setClass(ClassifyFront.this,
										Course.class);
								intent.putExtras(bundle);
								ClassifyFront.this.startActivity(intent);
							}
						}
					}
				});

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 此线程用于在搜索界面刷新数据使用
	 */
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			// Stops requesting once cur passes the total page count from the last response's
			// endNum.
			if (cur <= EndNum) {
				getSearchData(Index);

			} else {
				T.showShortOnUiThread(ClassifyFront.this, "资料加载完了");
			}

		}
	};

	/**
	 * 搜索课程方法
	 * 
	 * @param Index
	 *            搜索关键字（课程名称或教师）
	 */

	public void getSearchData(String Index) {
		// The keyword is URL-encoded so that spaces and non-ASCII text survive in the query
		// string.
		String keyword = Index;
		if (Index != null) {
			try {
				keyword = URLEncoder.encode(Index, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Same endpoint as category loading; only searchText replaces departmentInfoId.
		String url = ClientHelper.SERVER_HOST + "initLong.action?searchText="
				+ keyword + "&cur=" + cur;

		String data = gethttp(url);
		Message msg = Message.obtain();
		Bundle mData = new Bundle();
		mData.putString("value", data);
		msg.setData(mData);
		Log.v("——————————————————", String.valueOf(cur));
		;
		// Rows are collected locally here and added to the shared lists later, on the UI thread,
		// through appendCourseRows.
		final ArrayList<String[]> rows = new ArrayList<String[]>();

		if (cur <= EndNum) {

			try {
				JSONArray jsonObjs = new JSONArray(data);
				// The array ends with two non-course entries. For example, length 11 gives 9
				// courses at indices 0..8, paramMap at index 9, and index 10 ignored.
				size = jsonObjs.length() - 2; // 接收的数组长度，末尾含paramMap

				Log.v("!!!!!!!!!!!", String.valueOf(jsonObjs.length()));

				for (int i = 0; i < size; i++) {

					JSONObject jsonObj = ((JSONObject) jsonObjs.get(i));

					String coursename = jsonObj.getString("courseTitle");// 课程名称
					Log.v("1", coursename);
					String courseinfo;
					String courseinfo_name;
					String beginCourseDate;

					if (jsonObj.getString("coursePrincipal").equals("")) {
						courseinfo = "开课时间：" + jsonObj.getString("beginCourseDate")
								+ "\n负责人：\n课程编号："
								+ jsonObj.getString("chooseCourseMode");

						courseinfo_name = "";
						beginCourseDate = jsonObj.getString("beginCourseDate");
					} else {
						courseinfo = "开课时间："
								+ jsonObj.getString("beginCourseDate")
								+ "\n负责人："
								+ jsonObj.getString("coursePrincipalName")
								+ "\n课程编号："
								+ jsonObj.getString("chooseCourseMode");

						courseinfo_name = jsonObj
								.getString("coursePrincipalName");
						beginCourseDate = jsonObj.getString("beginCourseDate");

					}
					// 请求图片
					String appPicUrl = ClientHelper.SERVER_HOST
							+ "ICourseFiles/" + jsonObj.getString("appPicUrl");
					String content = jsonObj.getString("descAttach");
					String courseInfoId = jsonObj.getString("courseInfoId");

					rows.add(new String[] { coursename, courseinfo,
							beginCourseDate, courseinfo_name, appPicUrl,
							content, courseInfoId });
					Log.e("sousuole", coursename);
				}
				// 末端的paramMap
				String paramMap = ((JSONObject) jsonObjs.get(size))
						.getString("paramMap");
				////////// 读取总页数/////////////
				JSONObject ob = new JSONObject(paramMap);
				// paramMap is itself a JSON string; its endNum is the last page number, which caps
				// cur for the next request.
				String endNum = ob.getString("endNum");
				EndNum = Integer.parseInt(endNum);

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 已经是最后一页
			T.showShortOnUiThread(ClassifyFront.this, "资料加载完了");
		}

		// The post is queued before the message below on the same handler, so appendCourseRows
		// runs first and sets size before message 2 reads it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				appendCourseRows(rows);
			}
		});
		msg.what = 2;
		handler.sendMessage(msg);

	}

	/**
	 * 获取分类课程的方法
	 */
	public void getClassifyData(String departmentInfoId) {
		String url = "";

		// "0" is the no-filter value, so the URL carries only the page number.
		if (departmentInfoId.equals("0")) {
			url = ClientHelper.SERVER_HOST + "initLong.action?cur=" + cur;
		} else {
			url = ClientHelper.SERVER_HOST
					+ "initLong.action?departmentInfoId=" + departmentInfoId;
			url = url + "&cur=" + cur;
		}

		String data = gethttp(url);
		Message msg = Message.obtain();
		Bundle mData = new Bundle();
		mData.putString("value", data);
		msg.setData(mData);
		Log.v("——————————————————", String.valueOf(cur));
		;
		final ArrayList<String[]> rows = new ArrayList<String[]>();

		// For the expected response, the parsing and the trailing paramMap layout below are the
		// same as in getSearchData.
		if (cur <= EndNum) {

			try {
				JSONArray jsonObjs = new JSONArray(data);
				size = jsonObjs.length() - 2; // 接收的数组长度，末尾含paramMap

				Log.v("!!!!!!!!!!!", String.valueOf(jsonObjs.length()));

				for (int i = 0; i < size; i++) {

					JSONObject jsonObj = ((JSONObject) jsonObjs.get(i));

					String coursename = jsonObj.getString("courseTitle");// 课程名称
					Log.v("1", coursename);
					String courseinfo;
					String courseinfo_name;
					String beginCourseDate;

					if (jsonObj.getString("coursePrincipal").equals("")) {
						courseinfo = "开课时间：" + jsonObj.getString("beginCourseDate")
								+ "\n负责人：\n课程编号："
								+ jsonObj.getString("chooseCourseMode");

						courseinfo_name = "";
						beginCourseDate = jsonObj.getString("beginCourseDate");
					} else {
						courseinfo = "开课时间："
								+ jsonObj.getString("beginCourseDate")
								+ "\n负责人："
								+ jsonObj.getString("coursePrincipalName")
								+ "\n课程编号："
								+ jsonObj.getString("chooseCourseMode");

						courseinfo_name = jsonObj
								.getString("coursePrincipalName");
						beginCourseDate = jsonObj.getString("beginCourseDate");

					}
					// 请求图片
					String appPicUrl = ClientHelper.SERVER_HOST
							+ "ICourseFiles/" + jsonObj.getString("appPicUrl");
					String content = jsonObj.getString("descAttach");
					String courseInfoId = jsonObj.getString("courseInfoId");

					rows.add(new String[] { coursename, courseinfo,
							beginCourseDate, courseinfo_name, appPicUrl,
							content, courseInfoId });
				}
				// 末端的paramMap
				String paramMap = ((JSONObject) jsonObjs.get(size))
						.getString("paramMap");
				////////// 读取总页数/////////////
				JSONObject ob = new JSONObject(paramMap);
				String endNum = ob.getString("endNum");
				EndNum = Integer.parseInt(endNum);

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 已经是最后一页
			T.showShortOnUiThread(ClassifyFront.this, "资料加载完了");
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				appendCourseRows(rows);
			}
		});
		msg.what = 2;
		handler.sendMessage(msg);

	}

	/**
	 * Appends one page of course rows on the UI thread and sets size to the number appended.
	 */
	private void appendCourseRows(ArrayList<String[]> rows) {
		// Each row holds name, info, begin time, principal name, picture URL, description and id,
		// at indices 0 to 6.
		for (String[] row : rows) {
			nameList.add(row[0]);
			infoList.add(row[1]);
			begintimeList.add(row[2]);
			fuzerenList.add(row[3]);
			picList.add(row[4]);
			contentList.add(row[5]);
			courseInfoIdList.add(row[6]);
		}
		// size is overwritten here, so handler message 2 copies exactly the rows that were just
		// appended, even if the worker set it earlier from the array length.
		size = rows.size();
	}

	/**
	 * 此处的runnable用于解析异步获取到的服务器上的json数据
	 */

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Loads the category tree; message 1 is sent even when loading or parsing fails, so
			// the handler always rebuilds directory1 from whatever Directory1 holds.
			Message msg = Message.obtain();
			try {
				jsonArray = ClientHelper.classifyLoad();

				try {
					directory = new Directory(jsonArray);
					ArrayList<CourseNode> topCourse = directory.getTopCourse();

					Log.e("333333333333333333", String.valueOf(topCourse.get(0).getID()));

					// The first top-level node's ID is used as the root, and print returns that
					// subtree as a flat list of CourseNode.
					finallist = directory.print(directory, directory
							.getTopCourse().get(0).getID()); // getTopCourse返回课程树的树根

					Log.e("333333333333333333", String.valueOf(finallist.size()));

					for (int i = 0; i < finallist.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", finallist.get(i).getName());
						map.put("id", String.valueOf(finallist.get(i).getID()));
						map.put("pId",
								String.valueOf(finallist.get(i).getPID()));
						map.put("level",
								String.valueOf(finallist.get(i).getLevel()));
						ChapterList.add(map);

						// Level 0 marks the first tier under the root, and those nodes make up
						// Directory1.
						if (finallist.get(i).getLevel() == 0) {
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("name", finallist.get(i).getName());
							map1.put("id",
									String.valueOf(finallist.get(i).getID()));
							Directory1.add(map1);
						}
					}
					Log.e("-------", Directory1.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			msg.what = 1;
			handler.sendMessage(msg);

		}

	};

	/**
	 * 获取一页分类课程数据，上拉刷新时加载下一页
	 */

	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// At the end of the last known page it only shows the finished message and makes no
			// request.
			if (cur <= EndNum) {
				try {
					Intent intent = getIntent();
					final String extra = intent.getStringExtra("extra");
					final String classifyName = intent
							.getStringExtra("classifyName");
					// The category comes from the launching intent's "extra" string, and the title
					// text from "classifyName".
					departmentInfoId = extra;

					Log.e("ddddd", departmentInfoId);

					ClassifyFront.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 修改界面UI
							classifyInfo.setText(classifyName);// 更新textview
						}
					});

				} catch (Exception e) {
					// If anything in the block above throws, loading falls back to "0", which
					// means all categories.
					departmentInfoId = "0";
				}

				getClassifyData(departmentInfoId);
			} else {
				T.showShortOnUiThread(ClassifyFront.this, "资料加载完了");
			}

		}
	};

	/**
	 * 结束GridView的刷新状态
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// gridview is assigned in handler message 2, and this runs on the UI thread after an
			// empty background step.
			gridview.onRefreshComplete();
		}
	}

	/**
	 * 选择一级目录后重建二级目录并重新加载课程
	 */

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {

			String classPid = "0";

			// Reads d1_pos rather than position, and uses that entry's id both as the parent
			// filter and as the category to load.
			classPid = Directory1.get(d1_pos).get("id");
			departmentInfoId = classPid;
			Directory2.clear();
			// Children are matched by comparing the node's parent ID, as a string, with the
			// selected id.
			for (int i = 0; i < finallist.size(); i++) {
				if (String.valueOf(finallist.get(i).getPID()).equals(classPid)) {
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("name", finallist.get(i).getName());
					map1.put("id", String.valueOf(finallist.get(i).getID()));
					Directory2.add(map1);
				}
			}

			// navs is replaced with a new list built from the fresh Directory2.
			navs.clear();
			navs = buildNavigation();

			// Same reset as a new search, but Index goes back to null so loading and pull-up use
			// category mode.
			Index = null;
			cur = 1;
			NUMBER = 0;
			EndNum = 1;
			nameList.clear();
			infoList.clear();
			begintimeList.clear();
			fuzerenList.clear();
			picList.clear();
			contentList.clear();
			courseInfoIdList.clear();
			songsList.clear();
			lstImageItem.clear();

			new Thread(runnable2).start();// 添加进了获取一部分课程资料的线程

		}

		@Override
		public void onNothingSelected(AdapterView parent) {

		}

	};

	class NavigationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the current navs field on every call, so it follows the
			// replacement made by selectListener.
			return navs.size();
		}

		@Override
		public Object getItem(int position) {
			return navs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are reused when offered, and the cast below expects navigation_item to inflate
			// as a TextView.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.navigation_item, null);
			}
			TextView tView = (TextView) convertView;
			tView.setText(navs.get(position).getTitle());
			return tView;
		}

	}

	/**
	 * Bottom-bar handlers: each starts its target screen and finishes this one, so this screen is
	 * not kept on the back stack.
	 */
	public void bt1click(View v) {
		Intent intent = new Intent();
		intent.setClass(ClassifyFront.this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	public void bt2click(View v) {
		Intent intent = new Intent();
		// Starting this same class again gives a fresh instance with all lists and paging state
		// reset.
		intent.setClass(ClassifyFront.this, ClassifyFront.class);
		startActivity(intent);
		this.finish();
	}

	public void bt3click(View v) {
		Log.v("debug", "dianjile");
		Log.v("debug", String.valueOf(statu));
		// Uses statu as read in onCreate.
		if (statu == 0) {
			Intent intent = new Intent();
			intent.setClass(ClassifyFront.this, Login.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(ClassifyFront.this, Mine.class);
			startActivity(intent);
			this.finish();
		}
	}

	public void fenlei(View v) {
		Intent intent = new Intent();
		intent.setClass(ClassifyFront.this, Classify.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.classify, menu);
		return true;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> jh = (HashMap<String, String>) parent
					.getItemAtPosition(position);
			// The grid's anonymous subclass overrides onItemClick, so this base behaviour applies
			// only where ItemClickListener is used directly.
			ClassifyFront.this.setTitle((String) jh.get("ItemText"));
		}

	}

	private void unconnectedlayout(Context context) {// 没网络开屏图的点击事件
		LinearLayout loading1 = new LinearLayout(context);
		// Shows the offline panel LinearLayout4 and hides the course grid; connectedlayout does
		// the reverse.
		loading1 = (LinearLayout) findViewById(R.id.LinearLayout4);
		loading1.setVisibility(LinearLayout.VISIBLE);
		PullToRefreshGridView grid = new PullToRefreshGridView(
				getApplicationContext());
		grid = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
		grid.setVisibility(PullToRefreshGridView.INVISIBLE);
	}

	private void connectedlayout(Context context) {// 有网时的开屏图
		LinearLayout loading1 = new LinearLayout(context);
		loading1 = (LinearLayout) findViewById(R.id.LinearLayout4);
		loading1.setVisibility(LinearLayout.INVISIBLE);
		PullToRefreshGridView grid = new PullToRefreshGridView(
				getApplicationContext());
		grid = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
		grid.setVisibility(PullToRefreshGridView.VISIBLE);
	}

	public void Bt_exit(View v) {
		// Retry from the offline panel: shows the grid again and restarts both the category-tree
		// and course-page loaders.
		if (MobileSystemHelper.isConnect(this.getApplicationContext())) {
			connectedlayout(this.getApplicationContext());
			new Thread(runnable).start();// 添加进了获取所有课程名称的线程
			new Thread(runnable2).start();// 添加进了获取一部分课程资料的线程
		} else {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络",
					Toast.LENGTH_SHORT).show();
			unconnectedlayout(this.getApplicationContext());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗?");
			// Both buttons share listener; only the positive button does anything beyond closing
			// the dialog.
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		// Returns false for every key, including back after the dialog is shown.
		return false;
	}

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			// Confirming exits the process with System.exit(0) after finishing this activity.
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				getApplication().onTerminate();
				ClassifyFront.this.finish();
				System.exit(0);

				break;
			default:
				break;
			}
		}
	};

	public class OnItemClickListenerImpl implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {// view是当前点击的View

			// Opens Course with no extras, unlike the grid's click handler, which passes the
			// course fields in a bundle.
			Intent intent = new Intent();
			intent.setClass(ClassifyFront.this, Course.class);
			startActivity(intent);
		}

	}

}
