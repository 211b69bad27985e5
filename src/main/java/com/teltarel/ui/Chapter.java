/*
 * Shows a course's chapter tree in an expandable list and opens the page that fits each entry.
 * onCreate reads the course id and title, takes the session id from the "info" preferences, and
 * starts a thread that fetches the tree as JSON through ClientHelper.chapterLoad into the static
 * list. The main-thread handler splits the entries into groups whose pId is "0", second-level
 * lists keyed by group id in srcMap, and third-level lists keyed by parent id in thirdClassList,
 * then sets the adapter. A group click posts an EventBus event that onEvent dispatches by type. A
 * child click opens Resource unless its type is "4" or "5".
 */
package com.teltarel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.adapters.MyExpandableListAdapter;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.model.CourseBean;
import com.teltarel.ui.newActivity.AnsweringQuestionActivity;
import com.teltarel.ui.newActivity.AnsweringQuestionListActivity;
import com.teltarel.ui.newActivity.CardListActivity;
import com.teltarel.ui.newActivity.DiscussListActivity;
import com.teltarel.ui.newActivity.TeacherNewsActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.widget.NewWidget.HeaderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程目录章节详情
 */

public class Chapter extends BaseFragmentActivity {
    /**
     * Event code for group clicks; onEvent acts only on beans carrying this code.
     */
    public static int OPEN_NEXT_ACTIVITY = 0X1;
    public ExpandableListView mPullRefreshListView;
    TextView title;
    int statu = 0;
    /**
     * Static, so the latest course id set in onCreate is what the Resource intents carry.
     */
    public static String courseInfoId;
    private String jsessionID;
    private String jsonArray;
    // 记录一级目录，二级，三级目录总数及详细信息
    public static List<CourseBean> list;
    /**
     * Maps a group id to its direct children. It is static and only ever written with put, so
     * entries from earlier loads stay until the same key is written again.
     */
    public static Map<String, List<CourseBean>> srcMap = new HashMap<String, List<CourseBean>>();
    public static Map<String, List<CourseBean>> thirdClassList = new HashMap<String, List<CourseBean>>();
    public static Map<String, List<CourseBean>> allData = new HashMap<String, List<CourseBean>>();
    ArrayList<HashMap<String, String>> ChapterList = new ArrayList<HashMap<String, String>>();

    /**
     * Group positions in the list index into this, so it must match the adapter's group order.
     */
    private List<CourseBean> groupList = new ArrayList<>();
    private MyExpandableListAdapter adapter;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the list view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A message is also sent after a parse or network exception, so list may be null,
            // partial, or left over from an earlier load because it is static.
            if (msg.what == 1 && list != null) {
                // Every non-root entry lands here, third-level ones included. For A(id 1, pId 0),
                // B(id 2, pId 1) and C(id 3, pId 2): groupList=[A], srcMap={1:[B]},
                // thirdClassList={2:[C], 3:[]}.
                ArrayList<CourseBean> secondClassList = new ArrayList<>();
                for (CourseBean courseBean : list) {
                    if ("0".equals(courseBean.getpId())) {
                        groupList.add(courseBean);
                    } else {
                        secondClassList.add(courseBean);
                    }
                }
                for (CourseBean groupBean : groupList) {
                    List<CourseBean> secondList = new ArrayList<>();
                    for (CourseBean s : list) {
                        // pId comes from optString, which gives "" rather than null for a missing
                        // key, so equals is always safe here.
                        if (s.getpId().equals(groupBean.getId())) {
                            secondList.add(s);
                        }
                    }
                    srcMap.put(groupBean.getId(), secondList);
                }

                for (CourseBean s : secondClassList) {
                    List<CourseBean> thirdClassList1 = new ArrayList<>();
                    for (CourseBean th : list) {
                        if (th.getpId().equals(s.getId())) {
                            thirdClassList1.add(th);
                        }
                    }
                    thirdClassList.put(s.getId(), thirdClassList1);
                }

                adapter = new MyExpandableListAdapter(Chapter.this, groupList, srcMap, thirdClassList);
                // The clicked view must be the indicator ImageView with its group position as tag
                // text, e.g. tag "2" toggles group 2.
                adapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView indicator = (ImageView) view;
                        int postion = Integer.parseInt(view.getTag().toString());
                        if (mPullRefreshListView.isGroupExpanded(postion)) {
                            mPullRefreshListView.collapseGroup(postion);
                            indicator.setImageResource(R.drawable.self_botton); // 修改图标
                        } else {
                            // true animates the expansion; the icon is swapped to match the new
                            // state.
                            mPullRefreshListView.expandGroup(postion, true);
                            indicator.setImageResource(R.drawable.self_fight);
                        }

                    }
                });
                mPullRefreshListView.setAdapter(adapter);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Runs on a background thread because chapterLoad does network I/O; results reach the UI only
     * through the handler message.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            try {
                jsonArray = ClientHelper.chapterLoad(courseInfoId, jsessionID);
                // An empty response returns without sending a message, so the list stays empty.
                if (TextUtils.isEmpty(jsonArray)) {
                    return;
                }
                Log.e("jsonarray", jsonArray);
                JSONArray jsr = new JSONArray(jsonArray);
                // A new list is assigned before parsing, so a JSONException partway through leaves
                // only the entries parsed so far.
                list = new ArrayList<>();
                for (int i = 0; i < jsr.length(); i++) {
                    JSONObject jsonObject = jsr.getJSONObject(i);
                    CourseBean courseBean = new CourseBean();
                    courseBean.setId(jsonObject.optString("id"));
                    courseBean.setpId(jsonObject.optString("pId"));
                    courseBean.setName(jsonObject.optString("name"));
                    courseBean.setType(jsonObject.optString("type"));
                    // Unlike the optString fields, getBoolean throws JSONException if haveMenu is
                    // missing or not a boolean, which ends parsing at that entry.
                    courseBean.setHaveMenu(jsonObject.getBoolean("haveMenu"));
                    list.add(courseBean);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Reached after either catch as well, so the handler runs with whatever list holds.
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chapter);
        // onEvent is sticky, so registering also delivers any BaseEventBean already posted with
        // postSticky.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, since getExtras is dereferenced without a check.
        courseInfoId = bundle.getString("courseInfoId");
        title = (TextView) findViewById(R.id.text_title);
        title.setText(bundle.getString("title"));
        HeaderView headerView = (HeaderView) findViewById(R.id.headerview);
        headerView.setTitle(bundle.getString("title"));
        headerView.bindOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        finish();
                        break;
                }
            }
        });
        SharedPreferences preferences = this.getSharedPreferences("info", MODE_PRIVATE);
        statu = preferences.getInt("statu", 0);
        // Null if no session was stored; it is passed as is to chapterLoad.
        jsessionID = preferences.getString("jsessionID", null);
        mPullRefreshListView = (ExpandableListView) findViewById(R.id.list);
        // The default arrow is removed; the adapter's indicator image shows expansion state
        // instead.
        mPullRefreshListView.setGroupIndicator(null);
        mPullRefreshListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//组点击
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                //点击一级目录打开一个新的activity
                EventBus.getDefault().post(new BaseEventBean<>(OPEN_NEXT_ACTIVITY, groupList.get(groupPosition)));

                // Returning true consumes the click, so groups expand only through the indicator
                // listener, not by tapping the row.
                return true;
            }
        });
        // 子项点击监听
        mPullRefreshListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // The child is looked up as srcMap[group id][childPosition]. Types "4" and "5" do
            // nothing, and any other type opens Resource with the child's id as treeId. Returning
            // false leaves default handling in place.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // 类型为4或5的子项不打开资源页
                if (srcMap.get(groupList.get(groupPosition).getId()).get(childPosition).getType().equals("4")
                        || srcMap.get(groupList.get(groupPosition).getId()).get(childPosition).getType().equals("5")) {

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // 子项的二级目录
                    bundle.putCharSequence(
                            "treeId",
                            String.valueOf(srcMap.get(groupList.get(groupPosition).getId()).get(childPosition).getId()));
                    bundle.putCharSequence("name",
                            srcMap.get(groupList.get(groupPosition).getId()).get(childPosition).getName());
                    bundle.putCharSequence("courseInfoId", courseInfoId);
                    intent.setClass(Chapter.this, Resource.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return false;
            }
        });
        // Started last, after all listeners are set, so the handler can fill the list as soon as
        // data arrives.
        new Thread(runnable).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so this instance stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chapter, menu);
        return true;
    }

    // 返回
    public void Bt_re(View view) {
        finish();
    }

    /**
     * Opens Resource at tree id "0", the root parent id. REORDER_TO_FRONT brings an existing
     * Resource instance forward instead of stacking a new one, and this screen closes.
     */
    public void chapter_click(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("courseInfoId", courseInfoId);
        bundle.putCharSequence("treeId", "0");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(Chapter.this, Resource.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //接收事件，已粘性事件方式
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEventBean bean) {
        // Runs on the main thread. Types with no case below are ignored.
        if (bean.code == OPEN_NEXT_ACTIVITY) {
            // The data is the CourseBean posted by the group click listener.
            CourseBean tmp = (CourseBean) bean.data;
            //按类型进行跳转
            switch (tmp.getType()) {
                case "6"://新闻公告栏目
                    openNewsActivity(tmp);
                    break;
                case "1":
                case "2":
                case "3"://PPT、视频或文本
                    openResourceActivity(tmp);
                    break;
                case "7"://答疑
                    openAnsweringQuestionActivity(tmp);
                    break;
                case "8"://讨论版
                    openDiscussActivity(tmp);
                    break;
                case "9"://学加卡
                    openCardActivity(tmp);
                    break;
            }
        }
    }

    //打开学加卡
    private void openCardActivity(CourseBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("treeId", bean.getId());
        // isList false is passed to the card screen along with the entry's id.
        bundle.putBoolean("isList", false);
        openActivity(CardListActivity.class, bundle);
    }

    //打开讨论版
    private void openDiscussActivity(CourseBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("treeId", bean.getId());
        // isTeacher false opens the discussion list in the non-teacher mode.
        bundle.putBoolean("isTeacher", false);
        openActivity(DiscussListActivity.class, bundle);
    }

    //打开新闻公告
    private void openNewsActivity(CourseBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("treeId", bean.getId());
        openActivity(TeacherNewsActivity.class, bundle);
    }

    //打开ppt或视频或文本
    private void openResourceActivity(CourseBean bean) {
        // Builds the same extras as the child click, so Resource receives treeId, name and
        // courseInfoId either way.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("treeId", bean.getId());
        bundle.putCharSequence("name", bean.getName());
        bundle.putCharSequence("courseInfoId", courseInfoId);
        intent.setClass(Chapter.this, Resource.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //打开问答题
    private void openAnsweringQuestionActivity(CourseBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("treeId", bean.getId());
        bundle.putBoolean("isTeacher", false);
        // 有菜单时打开列表页，否则打开问答页面
        if (bean.isHaveMenu()) {
            openActivity(AnsweringQuestionListActivity.class, bundle);
        } else {
            openActivity(AnsweringQuestionActivity.class, bundle);
        }
    }
}
