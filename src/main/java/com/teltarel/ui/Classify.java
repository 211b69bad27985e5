/*
 * Shows a course catalogue. A category tree is fetched once on a worker thread; it fills an
 * expandable list and a spinner of top-level categories. Picking a category fills a horizontal bar
 * with its subcategories and loads a paged grid of courses. Network work runs on plain threads
 * (runnable, runnable2, runnable3), which hand results to the UI thread through handler: message 1
 * builds the list, the spinner and their adapter, and message 2 turns newly parsed rows into grid
 * items. The paging state (cur, EndNum, NUMBER) and the parallel course lists are shared by
 * loaders, handler and click listeners, and each new query resets them together before starting a
 * load.
 */
package com.teltarel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.adapters.GridAdapter;
import com.teltarel.data.dao.CourseNode;
import com.teltarel.data.dao.Directory;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;
import com.teltarel.util.MobileSystemHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class Classify extends Activity {
	private PullToRefreshGridView gridview;
	private SearchView sv;
	ExpandableListView list;
	private BaseExpandableListAdapter adapter;
	private GridAdapter gridAdapter;
	private int height;
	/**
	 * Number of course rows in the latest page. The loaders write it, and message 2 reads it to
	 * know how many grid items to add.
	 */
	int size;
	/**
	 * Login flag read from the "info" preferences. With 0, course clicks open Course_nologin and
	 * the third button opens Login; any other value opens Course and Mine.
	 */
	int statu;
	protected int topLevelCount;
	protected int itemCount;

	Directory directory = null;
	/**
	 * Flattened category nodes from the last tree load. Entries with level 0 become groups; the
	 * rest are matched to them by parent id.
	 */
	ArrayList<CourseNode> finallist = new ArrayList<CourseNode>();
	ArrayList<HashMap<String, String>> ChapterList = new ArrayList<HashMap<String, String>>();
	/**
	 * Top-level categories as name/id maps, in the same order as the list groups and the spinner
	 * entries, so a group or spinner position indexes it directly.
	 */
	ArrayList<HashMap<String, String>> Directory1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Direct children of the category chosen in the spinner. Position i here matches item i of the
	 * horizontal bar.
	 */
	ArrayList<HashMap<String, String>> Directory2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Every non-top-level node, with its parent id under "pid". Message 1 scans it to fill each
	 * group's children.
	 */
	ArrayList<HashMap<String, String>> Directory3 = new ArrayList<HashMap<String, String>>();
	ArrayList<String> directory1 = new ArrayList<String>();
	ArrayList<String> directory2 = new ArrayList<String>();

	private NavigationHorizontalScrollView mHorizontalScrollView;
	private NavigationAdapter navigationAdapter;
	/**
	 * Current search text. Null means the grid shows a category, which also decides whether a
	 * pull-up runs runnable3 or runnable2.
	 */
	private String Index;
	private String jsonArray;
	/**
	 * Category id sent by getClassifyData. The spinner and taps on the horizontal bar set it.
	 */
	private String departmentInfoId;
	private SimpleAdapter saImageItems;
	/**
	 * Page number to request next. It is 1 at the start of every new query and rises by one on
	 * each pull-up.
	 */
	int cur = 1;
	/**
	 * Index into nameList of the first row not yet turned into a grid item, so message 2 adds only
	 * the latest page. For example, after two pages of 9 rows it is 18.
	 */
	int NUMBER = 0;
	/**
	 * Last page number reported by the server. It is reset to 1 so the first page of a new query
	 * always passes the cur <= EndNum check, then replaced from the response.
	 */
	int EndNum = 1;
	boolean isNetConnected = true;
	/**
	 * Parallel per-course lists, appended only on the UI thread by appendCourseRows. Index i in
	 * each list belongs to the same course and to grid row i.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<String> infoList = new ArrayList<String>();
	ArrayList<String> picList = new ArrayList<String>();
	ArrayList<String> contentList = new ArrayList<String>();
	ArrayList<String> courseInfoIdList = new ArrayList<String>();
	/**
	 * Grid items built from the parallel lists; this is the data GridAdapter shows.
	 */
	ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Child labels per group, built in message 1. Row j holds the all-courses label first, then
	 * the names of group j's children.
	 */
	String[][] subcategory;
	/**
	 * Label of each group's first child. onChildClick compares against it to fall back to the
	 * group's own id.
	 */
	String quanbukecheng = "全部";
	private int d1_pos, d2_pos;

	private Spinner sp1 = null;
	private Context context;
	ArrayAdapter<String> adapter1 = null;
	ArrayAdapter<String> adapter2 = null;

	/**
	 * Tells onItemSelected whether the horizontal bar has already had an adapter attached.
	 */
	int counter = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classify);

		// The tree load starts only when a connection is reported. Otherwise the offline panel
		// replaces the grid, and Bt_exit can retry later.
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			new Thread(runnable).start();
		} else {
			Toast.makeText(getApplicationContext(), "net not connected",
					Toast.LENGTH_SHORT).show();
			unconnectedlayout(getApplicationContext());
		}
		SharedPreferences sp = Classify.this.getSharedPreferences("info",
				Context.MODE_PRIVATE);
		statu = sp.getInt("statu", 0);
		// Placeholder spinner entry. Message 1 clears directory1 before setSpinner ever uses it,
		// so this never appears beside the categories.
		directory1.add("\u8bf7\ufffd?\ufffd\u62e9");
		mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
		mHorizontalScrollView.setImageView(
				(ImageView) findViewById(R.id.iv_pre),
				(ImageView) findViewById(R.id.iv_next));
		mHorizontalScrollView
				.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {

					@Override
					public void click(int i) {
						Toast.makeText(getApplicationContext(), "\u70b9\u51fb\ufffd??",
								Toast.LENGTH_SHORT).show();

					}
				});
		// navs is still empty here because Directory2 has no entries yet, so the bar shows nothing
		// until a category is selected.
		navigationAdapter = new NavigationAdapter();
		mHorizontalScrollView.setAdapter(navigationAdapter);
		sv = (SearchView) findViewById(R.id.sv);
		sv.setIconifiedByDefault(false);
		sv.setQueryHint("课程名称/教师");
		sv.setOnCloseListener(new OnCloseListener() {
			@Override
			public boolean onClose() {
				// Returning true tells SearchView the close was handled, so it does not clear and
				// collapse itself.
				return true;
			}
		});

		sv.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				Toast.makeText(getApplicationContext(), "\u60a8\u641c\u7d22\u7684\ufffd??:" + query, Toast.LENGTH_SHORT)
						.show();
				// A new search starts from page 1 with empty lists. EndNum goes back to 1 so
				// runnable3's cur <= EndNum check lets the first page through.
				Index = query;
				cur = 1;
				NUMBER = 0;
				EndNum = 1;

				nameList.clear();
				infoList.clear();
				picList.clear();
				contentList.clear();
				courseInfoIdList.clear();
				songsList.clear();
				lstImageItem.clear();

				if (MobileSystemHelper.isConnect(getApplicationContext())) {
					new Thread(runnable3).start();
				} else {
					Toast.makeText(getApplicationContext(), "net not connected",
							Toast.LENGTH_SHORT).show();
				}

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {

				// Only emptying the box does anything: it leaves search mode (Index null) and
				// reloads the last chosen category from page 1.
				if (TextUtils.isEmpty(newText)) {
					nameList.clear();
					infoList.clear();
					picList.clear();
					contentList.clear();
					courseInfoIdList.clear();
					songsList.clear();
					lstImageItem.clear();

					if (MobileSystemHelper.isConnect(getApplicationContext())) {
						Index = null;
						cur = 1;
						EndNum = 1;
						NUMBER = 0;
						new Thread(runnable2).start();
					} else {
						Toast.makeText(getApplicationContext(),
								"net not connected", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}

		});
		list = (ExpandableListView)

		findViewById(R.id.list);
		list.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// classifyId stays empty when the child matches neither the all-courses label nor
				// any node name.
				String classifyId = "";
				StringBuilder classifyName = new StringBuilder(
						Directory1.get(groupPosition).get("name"));
				if (adapter.getChild(groupPosition, childPosition).equals(
						quanbukecheng)) {
					classifyId = Directory1.get(groupPosition).get("id") + "";
					Log.e("2015\ufffd??12\ufffd??17\ufffd??", classifyId);
				}
				// Matching is by name across all of finallist, not only this group's children.
				// With duplicate names the last match sets the id and every match adds a segment;
				// for example, group Science and child Physics give "Science/Physics".
				for (int i = 0; i < finallist.size(); i++) {
					if (adapter.getChild(groupPosition, childPosition).equals(
							finallist.get(i).getName())) {
						classifyId = finallist.get(i).getID() + "";
						classifyName.append("/" + finallist.get(i).getName());
					}
				}
				Log.e("2015\ufffd??12\ufffd??17\ufffd??", classifyId);
				Intent intent = new Intent();
				intent.putExtra("extra", classifyId);
				intent.putExtra("classifyName", classifyName.toString());

				intent.setClass(Classify.this, ClassifyFront.class);
				startActivity(intent);
				// This screen finishes after the hand-off, so backing out of ClassifyFront does
				// not come back here.
				finish();
				return true;
			}
		});
	}

	/**
	 * Loads the category tree and flattens it starting from the first top course. Level 0 nodes go
	 * to Directory1; all others go to Directory3 with their parent id.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = Message.obtain();

			try {

				jsonArray = ClientHelper.classifyLoad();
				try {
					// topCourse.get(0) throws on an empty list; the catch below absorbs it and
					// message 1 is still sent, and finallist stays empty, so no group is built.
					directory = new Directory(jsonArray);
					ArrayList<CourseNode> topCourse = directory.getTopCourse();
					Log.e("333333333333333333",
							String.valueOf(topCourse.get(0).getID()));

					// finallist is replaced, while ChapterList, Directory1 and Directory3 are
					// appended to.
					finallist = directory.print(
							directory,
							directory.getTopCourse().get(0).getID());

					Log.e("333333333333333333", String.valueOf(finallist.size()));
					for (int i = 0; i < finallist.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", finallist.get(i).getName());
						map.put("id", String.valueOf(finallist.get(i).getID()));
						map.put("pId", String.valueOf(finallist.get(i).getPID()));
						map.put("level",
								String.valueOf(finallist.get(i).getLevel()));
						ChapterList.add(map);

						if (finallist.get(i).getLevel() == 0) {
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("name", finallist.get(i).getName());
							map1.put("id", String.valueOf(finallist.get(i)
									.getID()));
							Directory1.add(map1);
						} else {
							HashMap<String, String> map3 = new HashMap<String, String>();
							map3.put("name", finallist.get(i).getName());
							map3.put("id", String.valueOf(finallist.get(i)
									.getID()));
							map3.put("pid", String.valueOf(finallist.get(i)
									.getPID()));
							Directory3.add(map3);
						}
					}
					Log.e("-------", Directory1.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (ParseException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Message 1 is sent whatever happened above, so the UI is built from whatever the
			// lists now hold, possibly nothing.
			msg.what = 1;
			handler.sendMessage(msg);

		}

	};

	/**
	 * Created on the UI thread along with the activity, so handleMessage and posted runnables run
	 * there. The worker threads reach the views only through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Spinner and group labels are rebuilt from Directory1 so both keep its order.
				directory1.clear();
				for (int i = 0; i < Directory1.size(); i++) {
					directory1.add(Directory1.get(i).get("name"));
				}

				topLevelCount = Directory1.size();
				itemCount = finallist.size();
				// Only rows below topLevelCount are filled. getGroupCount returns
				// directory1.size(), which equals topLevelCount, so every group position has a
				// row.
				subcategory = new String[itemCount][];

				for (int j = 0; j < topLevelCount; j++) {
					int num = 0;
					// itemCount - topLevelCount is the number of entries runnable put into
					// Directory3. The same test is run twice: the first pass sizes the row and the
					// second fills it, skipping empty names both times. For example, group id "5"
					// with children "A", "" and "B" gives num 2 and the row [label, "A", "B"].
					for (int k = 0; k < itemCount - topLevelCount; k++) {
						if ((Directory1.get(j).get("id"))
								.equals(Directory3.get(k).get("pid"))
								&& !Directory3.get(k).get("name").equals("")) {
							num++;
						}
					}
					// first child of every group is the "all courses" entry
					subcategory[j] = new String[num + 1];
					subcategory[j][0] = quanbukecheng;
					int int1 = 1;
					for (int k = 0; k < itemCount - topLevelCount; k++) {
						if ((Directory1.get(j).get("id"))
								.equals(Directory3.get(k).get("pid"))
								&& !Directory3.get(k).get("name").equals("")) {
							subcategory[j][int1] = Directory3.get(k)
									.get("name");
							int1++;
						}
					}
				}

				// Views are built new on every call, ignoring convertView. Group rows are 120 px
				// high and child rows 100 px, both as wide as getWallpaperDesiredMinimumWidth().
				adapter = new BaseExpandableListAdapter() {
					// Builds a 100 px high, left-padded TextView with black text.
					TextView getTextView() {
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 100);
						TextView textView = new TextView(Classify.this);
						textView.setLayoutParams(lp);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setPadding(36, 0, 0, 0);
						textView.setTextColor(Color.BLACK);

						return textView;
					}

					public View getGroupView(int groupPosition,
							boolean isExpanded, View convertView,
							ViewGroup parent) {
						LinearLayout ll = new LinearLayout(Classify.this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								getWallpaperDesiredMinimumWidth(), 120);
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						ll.setLayoutParams(lp);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						TextView textView = new TextView(Classify.this);
						textView.setHeight(lp.height);
						textView.setPadding(80, 0, 0, 0);
						textView.setTextSize(18);
						textView.setTextColor(Color.BLACK);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(directory1.get(groupPosition));
						ll.addView(textView);
						return ll;

					}

					public int getGroupCount() {
						return directory1.size();
					}

					public Object getGroup(int groupPosition) {
						return directory1.get(groupPosition);
					}

					public int getChildrenCount(int groupPosition) {
						return subcategory[groupPosition].length;
					}

					public View getChildView(int groupPosition,
							int childPosition, boolean isLastChild,
							View convertView, ViewGroup parent) {
						LinearLayout ll = new LinearLayout(Classify.this);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								getWallpaperDesiredMinimumWidth(), 100);

						lp.gravity = Gravity.CENTER_HORIZONTAL;
						ll.setLayoutParams(lp);
						ll.setOrientation(LinearLayout.HORIZONTAL);

						TextView textView = new TextView(Classify.this);
						textView.setHeight(lp.height);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setTextSize(15);
						textView.setPadding(80, 0, 0, 0);
						textView.setText(subcategory[groupPosition][childPosition]);
						ll.addView(textView);
						return ll;
					}

					public Object getChild(int groupPosition, int childPosition) {
						return subcategory[groupPosition][childPosition];
					}

					public long getChildId(int groupPosition, int childPosition) {
						return childPosition;
					}

					public long getGroupId(int groupPosition) {
						return groupPosition;
					}

					public boolean hasStableIds() {
						return true;
					}

					public boolean isChildSelectable(int arg0, int arg1) {
						return true;
					}

				};
				list.setAdapter(adapter);
				// setSpinner runs last so the spinner's selection callback sees a finished
				// Directory1 and finallist.
				setSpinner(directory1);

				break;
			case 2:
				// The single & evaluates every test. songsList is emptied only for a page-1 result
				// with rows while it still holds exactly nine items.
				if (nameList.size() != 0 & cur == 1 & songsList.size() == 9) {
					songsList.clear();
				}

				// appendCourseRows has already run here, because it was posted to this handler
				// before this message was sent. So size is the count actually parsed, and NUMBER
				// walks only the new rows.
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					if (nameList.size() != 0) {
						map.put("ItemText", nameList.get(NUMBER));
						map.put("ItemImage", picList.get(NUMBER));
						map.put("ItemInfo", infoList.get(NUMBER));
						songsList.add(map);
						NUMBER++;
						isNetConnected = true;
					} else {

						Toast.makeText(Classify.this, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\ufffd??\u67e5\u7f51\u7edc\u8fde\ufffd??!",
								Toast.LENGTH_SHORT).show();

						// Stays false until a later load succeeds; the grid's item click
						// checks it.
						isNetConnected = false;

					}
				}

				// Page 1 gets a fresh GridAdapter over songsList. Later pages are already in
				// songsList, so notifying the existing adapter is enough.
				gridview = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
				if (cur == 1) {
					gridAdapter = new GridAdapter(Classify.this, songsList);
					gridview.setAdapter(gridAdapter);
				} else {
					gridAdapter.notifyDataSetChanged();
				}

				// With PULL_FROM_END only the pull-up gesture at the end of the grid is enabled.
				gridview.setMode(Mode.PULL_FROM_END);

				gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Ends the refresh indicator without loading anything.
						new FinishRefresh()
								.execute(new Void[0]);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page number advances before loading: the next page of the search
						// while one is shown (Index set), else of the category. The loader runs on
						// its own thread, so the lines below run before the page arrives.
						if (MobileSystemHelper
								.isConnect(getApplicationContext())) {
							++cur;

							refreshView.setPullLabel("正在加载");
							new Thread(Index == null ? runnable2 : runnable3).start();
						} else {
							Toast.makeText(getApplicationContext(),
									"net not connected", Toast.LENGTH_SHORT)
									.show();
						}

						adapter.notifyDataSetChanged();
						Toast.makeText(Classify.this, "加载成功",
								Toast.LENGTH_SHORT).show();
						new FinishRefresh()
								.execute(new Void[0]);
					}
				});
				// This anonymous subclass replaces ItemClickListener's title behaviour with
				// opening the course screen.
				gridview.setOnItemClickListener(new ItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						if (isNetConnected == false) {
							Toast.makeText(Classify.this, "\u65e0\u7f51\ufffd??",
									Toast.LENGTH_SHORT).show();
						} else {
							SharedPreferences sp = Classify.this
									.getSharedPreferences("info",
											Context.MODE_PRIVATE);
							// Read again so a login state changed since onCreate is picked up.
							statu = sp.getInt("statu", 0);
							Log.e("/////////////", String.valueOf(statu));
							Intent intent = new Intent();
							Bundle b = new Bundle();
							Log.v("ddddd", String.valueOf(contentList.size()));

							// position indexes the parallel lists directly, relying on grid row i
							// having been built from index i.
							b.putCharSequence("coursetitle",
									nameList.get(position));
							b.putCharSequence("courseinfo",
									infoList.get(position));
							b.putCharSequence("content",
									contentList.get(position));
							b.putCharSequence("appPicUrl",
									picList.get(position));
							b.putCharSequence("courseInfoId",
									courseInfoIdList.get(position));

							if (statu == 0) {
								intent.setClass(Classify.this,
										Course_nologin.class);
								intent.putExtras(b);
								startActivity(intent);
							} else {
								intent.setClass(Classify.this, Course.class);
								intent.putExtras(b);
								startActivity(intent);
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
	 * Returns the body decoded as UTF-8 whatever the status code, or null on a protocol or I/O
	 * failure. It blocks on the network, so it must run off the main thread. The Toast in the I/O
	 * branch is shown on the UI thread.
	 */
	public String gethttp(String url) {
		String verify = null;
		HttpGet httpRequest = new HttpGet(url);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			Log.i("1", "resCode = " + httpResponse.getStatusLine().getStatusCode());
			verify = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return verify;
		} catch (IOException e) {
			e.printStackTrace();

			T.showShortOnUiThread(Classify.this, "please check your net connection!");
			return null;
		} finally {
			// Runs on every path, including the returns inside the catch blocks, and shuts down
			// the client's connection manager.
			httpClient.getConnectionManager().shutdown();
		}
		return verify;
	}

	/**
	 * Fetches page cur of results for the search text and parses it into rows off the UI thread.
	 * It then posts the rows and message 2 to handler, in that order.
	 */
	public void getSearchData(String Index) {

		String urlPath = "initLong.action";
		String searchText = Index;
		if (Index != null) {
			try {
				// URL-encodes the text; for example, "java basics" becomes "java+basics". If
				// encoding fails, the raw text is sent.
				searchText = URLEncoder.encode(Index, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String url = ClientHelper.SERVER_HOST + urlPath + "?searchText="
				+ searchText + "&cur=" + cur;
		// This is null when the request failed. new JSONArray then throws inside the try below,
		// leaving rows empty.
		String file = gethttp(url);

		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putString("value", file);
		msg.setData(b);

		Log.v("\u2014\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd??", String.valueOf(cur));
		// rows is filled off the UI thread and handed over whole, so the shared lists change only
		// on the UI thread.
		final ArrayList<String[]> rows = new ArrayList<String[]>();
		if (cur <= EndNum) {
			JSONArray jsonArray;

			try {

				jsonArray = new JSONArray(file);
				// the element right after the courses carries the paging info
				size = jsonArray.length() - 2;
				Log.v("!!!!!!!!!!!", String.valueOf(jsonArray.length()));
				// An 11-element array gives size 9: courses at indexes 0 to 8, the paging object
				// at 9, and the last element unread.
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String courseTitle = jsonObject.getString("courseTitle");
					Log.v("1", courseTitle);
					String courseInfo = "";
					// An empty coursePrincipal leaves the principal line blank instead of reading
					// coursePrincipalName.
					if (jsonObject.getString("coursePrincipal").equals("")) {
						courseInfo = "\ufffd??\u8bfe\u65f6\u95f4\uff1a"
								+ jsonObject.getString("beginCourseDate")
								+ "\n\u8d1f\u8d23\u4eba\uff1a\n\u8bfe\u7a0b\u7f16\u53f7\ufffd??"
								+ jsonObject.getString("chooseCourseMode") + "";
					} else {
						courseInfo = "\ufffd??\u8bfe\u65f6\u95f4\uff1a"
								+ jsonObject.getString("beginCourseDate")
								+ "\n\u8d1f\u8d23\u4eba\uff1a"
								+ jsonObject.getString("coursePrincipalName")
								+ "\n\u8bfe\u7a0b\u7f16\u53f7\ufffd??"
								+ jsonObject.getString("chooseCourseMode") + "";
					}
					String iCourse = jsonObject.getString("appPicUrl");
					// The image URL is the server host, then "ICourseFiles/", then the stored file
					// name.
					String appPicUrl = ClientHelper.SERVER_HOST
							+ "ICourseFiles/" + iCourse;
					String content = jsonObject.getString("descAttach");
					String courseInfoId = jsonObject.getString("courseInfoId");
					rows.add(new String[] { courseTitle, courseInfo, appPicUrl,
							content, courseInfoId });
				}
				JSONObject js3 = (JSONObject) jsonArray.get(size);
				String paramValue = js3.getString("paramMap");
				JSONObject js4 = new JSONObject(paramValue);
				// Updates the page limit the next load checks. A failure here keeps the rows
				// already parsed and leaves EndNum unchanged.
				EndNum = Integer.parseInt(js4.getString("endNum"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (cur > EndNum) {

			T.showShortOnUiThread(Classify.this, "资料加载完了");
		}
		// Posted before message 2 on the same handler, so the rows are appended before message 2
		// reads size and the lists.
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
	 * Same flow as getSearchData, keyed by departmentInfoId instead of search text. The id is
	 * placed into the URL without encoding.
	 */
	public void getClassifyData(String departmentInfoId) {

		String urlPath = "initLong.action";
		String url = ClientHelper.SERVER_HOST + urlPath + "?departmentInfoId="
				+ departmentInfoId + "&cur=" + cur;
		String file = gethttp(url);

		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putString("value", file);
		msg.setData(b);

		Log.v("\u2014\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd?\ufffd\ufffd??", String.valueOf(cur));
		final ArrayList<String[]> rows = new ArrayList<String[]>();
		if (cur <= EndNum) {
			JSONArray jsonArray;

			try {

				jsonArray = new JSONArray(file);
				// the element right after the courses carries the paging info
				size = jsonArray.length() - 2;
				Log.v("!!!!!!!!!!!", String.valueOf(jsonArray.length()));

				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String courseTitle = jsonObject.getString("courseTitle");
					Log.v("1", courseTitle);

					String courseInfo = "";
					if (jsonObject.getString("coursePrincipal").equals("")) {
						courseInfo = "\ufffd??\u8bfe\u65f6\u95f4\uff1a"
								+ jsonObject.getString("beginCourseDate")
								+ "\n\u8d1f\u8d23\u4eba\uff1a\n\u8bfe\u7a0b\u7f16\u53f7\ufffd??"
								+ jsonObject.getString("chooseCourseMode") + "";
						Log.e("sousuole", courseInfo);
					} else {
						courseInfo = "\ufffd??\u8bfe\u65f6\u95f4\uff1a"
								+ jsonObject.getString("beginCourseDate")
								+ "\n\u8d1f\u8d23\u4eba\uff1a"
								+ jsonObject.getString("coursePrincipalName")
								+ "\n\u8bfe\u7a0b\u7f16\u53f7\ufffd??"
								+ jsonObject.getString("chooseCourseMode") + "";
						Log.e("sousuole", courseInfo);
					}
					String iCourse = jsonObject.getString("appPicUrl");
					String appPicUrl = ClientHelper.SERVER_HOST
							+ "ICourseFiles/" + iCourse;
					String content = jsonObject.getString("descAttach");
					String courseInfoId = jsonObject.getString("courseInfoId");
					rows.add(new String[] { courseTitle, courseInfo, appPicUrl,
							content, courseInfoId });
				}
				JSONObject js3 = (JSONObject) jsonArray.get(size);
				String paramValue = js3.getString("paramMap");
				JSONObject js4 = new JSONObject(paramValue);
				EndNum = Integer.parseInt(js4.getString("endNum"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (cur > EndNum) {

			T.showShortOnUiThread(Classify.this, "资料加载完了");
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
		for (String[] row : rows) {
			nameList.add(row[0]);
			infoList.add(row[1]);
			picList.add(row[2]);
			contentList.add(row[3]);
			courseInfoIdList.add(row[4]);
		}
		// Replaces the count written on the worker thread with the number of rows actually parsed,
		// which is lower if parsing stopped early.
		size = rows.size();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.classify, menu);
		return true;
	}

	/**
	 * Loads the next category page, unless cur has passed EndNum, in which case it only shows a
	 * short message.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {

			if (cur <= EndNum) {
				getClassifyData(departmentInfoId);
			} else if (cur > EndNum) {
				T.showShortOnUiThread(Classify.this, "资料加载完了");

			}

		}
	};

	/**
	 * Search counterpart of runnable2, using Index as the search text.
	 */
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {

			if (cur <= EndNum) {
				getSearchData(Index);
			} else if (cur > EndNum) {
				T.showShortOnUiThread(Classify.this, "资料加载完了");

			}

		}
	};

	/**
	 * Binds the spinner to the category names and selects entry 0. The resulting selection
	 * callback builds the bar and loads that category's first page.
	 */
	private void setSpinner(ArrayList<String> arrayList) {

		sp1 = (Spinner) findViewById(R.id.spinner1);
		adapter1 = new ArrayAdapter<String>(Classify.this,
				android.R.layout.simple_spinner_item, arrayList);
		sp1.setAdapter(adapter1);

		sp1.setOnItemSelectedListener(selectListener);
		sp1.setSelection(0, true);
		// NavigationAdapter inflates its items with this context, so it must be set before the bar
		// shows any item.
		context = this;
	}

	private AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

		public void onItemSelected(AdapterView parent, View v, int position,
				long id) {

			// d1_pos indexes Directory1 because the spinner lists directory1, which was built from
			// Directory1 in the same order.
			d1_pos = sp1.getSelectedItemPosition();

			String id_position = Directory1.get(d1_pos).get("id");
			departmentInfoId = id_position;
			Directory2.clear();
			// Collects direct children by comparing parent ids as strings; for example, id "5"
			// picks nodes whose getPID() is 5.
			for (int i = 0; i < finallist.size(); i++) {
				if (String.valueOf(finallist.get(i).getPID())
						.equals(id_position)) {
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("name", finallist.get(i).getName());
					map2.put("id", String.valueOf(finallist.get(i).getID()));
					Directory2.add(map2);
				}
			}

			// navs is rebuilt from the new Directory2. NavigationAdapter reads this field on every
			// call.
			navs.clear();
			navs = buildNavigation();
			mHorizontalScrollView = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);
			mHorizontalScrollView.setImageView(
					(ImageView) findViewById(R.id.iv_pre),
					(ImageView) findViewById(R.id.iv_next));
			mHorizontalScrollView
					.setOnItemClickListener(new NavigationHorizontalScrollView.OnItemClickListener() {

						@Override
						public void click(int i) {
							Toast.makeText(getApplicationContext(),
									"\u70b9\u51fb\ufffd??" + navs.get(i).getTitle(),
									Toast.LENGTH_SHORT).show();

							// Tap i maps to Directory2 entry i, because buildNavigation made nav
							// item i from that entry. The reset below mirrors the one after this
							// listener, so the subcategory loads from page 1.
							departmentInfoId = Directory2.get(i).get("id");
							Index = null;
							cur = 1;
							NUMBER = 0;
							EndNum = 1;

							nameList.clear();
							infoList.clear();
							picList.clear();
							contentList.clear();
							courseInfoIdList.clear();
							songsList.clear();
							lstImageItem.clear();
							new Thread(runnable2).start();

						}
					});

			navigationAdapter = new NavigationAdapter();

			// The first selection attaches the adapter with setAdapter; every later one goes
			// through resetAadpter.
			if (counter == 1) {

				mHorizontalScrollView.setAdapter(navigationAdapter);
				counter++;
			} else {
				mHorizontalScrollView.resetAadpter(navigationAdapter);
			}

			// Selecting a top category leaves search mode and loads its first page into emptied
			// lists.
			Index = null;
			cur = 1;
			NUMBER = 0;
			EndNum = 1;

			nameList.clear();
			infoList.clear();
			picList.clear();
			contentList.clear();
			courseInfoIdList.clear();
			songsList.clear();
			lstImageItem.clear();
			new Thread(runnable2).start();

		}

		public void onNothingSelected(AdapterView parent) {
		}
	};

	public void bt1click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Opens a new instance of this screen and finishes the current one, so everything reloads from
	 * scratch.
	 */
	public void bt2click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, Classify.class);
		startActivity(intent);
		finish();

	}

	public void bt3click(View v) {
		Log.v("debug", "dianjile");
		Log.v("debug", String.valueOf(statu));
		// statu holds the value read in onCreate or at the last grid click.
		if (statu == 0) {
			Intent intent = new Intent();
			intent.setClass(this, Login.class);
			startActivity(intent);
			finish();

		} else {
			Intent intent = new Intent();
			intent.setClass(this, Mine.class);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Shows the offline panel and hides the grid. INVISIBLE keeps the grid's space in the layout.
	 */
	private void unconnectedlayout(Context cont) {

		LinearLayout Ubnet = new LinearLayout(cont);
		Ubnet = (LinearLayout) findViewById(R.id.LinearLayout4);
		Ubnet.setVisibility(View.VISIBLE);
		PullToRefreshGridView Updata = new PullToRefreshGridView(
				getApplicationContext());
		Updata = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
		Updata.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reverse of unconnectedlayout: hides the offline panel and shows the grid again.
	 */
	private void connectedlayout(Context cont) {
		LinearLayout Ubnet = new LinearLayout(cont);
		Ubnet = (LinearLayout) findViewById(R.id.LinearLayout4);
		Ubnet.setVisibility(View.INVISIBLE);
		PullToRefreshGridView Updata = new PullToRefreshGridView(
				getApplicationContext());
		Updata = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
		Updata.setVisibility(View.VISIBLE);
	}

	/**
	 * Retry from the offline panel. If a connection is now reported it restores the grid and
	 * reloads the category tree; otherwise it stays offline.
	 */
	public void Bt_exit(View v) {
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			connectedlayout(getApplicationContext());
			new Thread(runnable).start();
		} else {
			Toast.makeText(getApplicationContext(), "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u7f51\ufffd??",
					Toast.LENGTH_SHORT).show();
			unconnectedlayout(getApplicationContext());
		}
	}

	/**
	 * Initialised with the activity. Directory2 is declared earlier, so it already exists but is
	 * empty, which makes navs an empty list here.
	 */
	private List<Navigation> navs = buildNavigation();

	private List<Navigation> buildNavigation() {

		List<Navigation> navigations = new ArrayList<Navigation>();

		for (int i = 0; i < Directory2.size(); i++) {
			// Nav ids are positions in Directory2, the same index the bar's click handler uses.
			navigations.add(new Navigation(i, "url", Directory2.get(i).get(
					"name")));
		}
		Log.e("dianjile", navigations.toString());
		return navigations;
	}

	public void Bt_re(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ClassifyFront.class);
		// REORDER_TO_FRONT brings an existing ClassifyFront in this task forward instead of
		// starting another. This screen is not finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Reads navs at call time, so after navs is reassigned the bar shows the new list once the
	 * adapter is set or reset.
	 */
	class NavigationAdapter extends BaseAdapter {
		@Override
		public int getCount() {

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

			if (convertView == null) {

				// The navigation_item root must be a TextView, since it is cast below. Recycled
				// views are reused as they are.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.navigation_item, null);

			}
			((TextView) convertView).setText(navs.get(position).getTitle());

			return convertView;
		}
	}

	/**
	 * Default grid click: sets the activity title to the item's ItemText, treating items as maps.
	 * Message 2 overrides it with course navigation.
	 */
	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			Classify.this.setTitle((String) item.get("ItemText"));
		}
	}

	/**
	 * Opens Course without any extras.
	 */
	public class OnItemClickListenerImpl implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();
			intent.setClass(Classify.this, Course.class);
			startActivity(intent);
		}
	}

	/**
	 * doInBackground does nothing. Its only effect is calling onRefreshComplete from onPostExecute
	 * on the UI thread, after the callback that started it has returned.
	 */
	private class FinishRefresh extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			gridview.onRefreshComplete();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;

		}
	}

}
