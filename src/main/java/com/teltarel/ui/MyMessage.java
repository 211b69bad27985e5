package com.teltarel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.HeadBaseActiity1;
import com.teltarel.R;
import com.teltarel.adapters.LazyAdapter4;
import com.teltarel.app.LynActivityManager;
import com.teltarel.model.MessageModel;
import com.teltarel.ui.newActivity.MessgDetails;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.MobileSystemHelper;
import com.teltarel.util.NetEngine;
import com.teltarel.util.T;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;

/**
 * 我的消息: the user's system messages. A tap marks the message read and opens MessgDetails; a
 * long press deletes it. Unread rows show the read marker of LazyAdapter4.
 */
public class MyMessage extends HeadBaseActiity1 {

	public static final String KEY_TITLE = "title";
	public static final String KEY_ARTIST = "artist";
	//缓存jsessionID
	private String jsessionID;
	public PullToRefreshListView mPullRefreshListView;
	private LazyAdapter4 adapter;
	private LoadingDialog loadingDialog;

	/**
	 * These lists are parallel: index i in each belongs to the same message. They are refilled on
	 * every load.
	 */
	private List<MessageModel> messages = new ArrayList<MessageModel>();
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
	private List<Boolean> unreadList = new ArrayList<Boolean>();

	@Override
	public void initView() {
		// 设置标题
		this.setTitle("我的消息");
		this.setBackIcon(R.drawable.ic_single_back);
		SharedPreferences prefs = this.getSharedPreferences("info", MODE_PRIVATE);
		jsessionID = prefs.getString("jsessionID", null);
		loadingDialog = new LoadingDialog(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData();
			}
		});
		adapter = new LazyAdapter4(this, songsList, unreadList);
		mPullRefreshListView.setAdapter(adapter);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header sits ahead of the rows, so position 1 is message 0.
				openMessage(position - 1);
			}
		});
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 1 || position > messages.size()) {
					return false;
				}
				deleteMessage(messages.get(position - 1).systemAnnouncementId);
				return true;
			}
		});
	}

	@Override
	public int setContentView() {
		return R.layout.activity_my_message;
	}

	@Override
	public void releseSource() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void requestData() {
		if (!MobileSystemHelper.isConnect(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "net not connected", Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		NetEngine.getSysMessage(this, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				requestSucess(bytes == null ? "" : new String(bytes));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				T.showShort(MyMessage.this, "数据加载失败，请稍后再试");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
				mPullRefreshListView.onRefreshComplete();
			}
		}, "");
	}

	/**
	 * Parses {"announcementList":[MessageModel…]} where each entry may carry "isRead". An expired
	 * session sends the user back to Login, as the OkGo callbacks do.
	 */
	@Override
	public void requestSucess(String data) {
		if (data.contains("<title>用户失效</title>")) {
			Toast.makeText(getApplicationContext(), "用户失效，请重新登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, Login.class);
			intent.putExtra("isLogin", true);
			LynActivityManager.getScreenManager().removeAllActivity();
			startActivity(intent);
			finish();
			return;
		}
		try {
			JSONObject object = JSON.parseObject(data);
			JSONArray array = object.getJSONArray("announcementList");
			List<MessageModel> list = JSON.parseArray(array.toJSONString(), MessageModel.class);
			messages.clear();
			songsList.clear();
			unreadList.clear();
			for (int i = 0; i < list.size(); i++) {
				MessageModel model = list.get(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_TITLE, model.announcementTitle);
				map.put(KEY_ARTIST, model.beginDate);
				// "category" is the small label beside the title; pinned messages are marked there.
				map.put("category", model.setTop ? "置顶" : "");
				messages.add(model);
				songsList.add(map);
				unreadList.add(!array.getJSONObject(i).getBooleanValue("isRead"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(this, "数据加载失败，请稍后再试");
		}
		adapter.notifyDataSetChanged();
		TextView tv = (TextView) findViewById(R.id.nullview);
		tv.setText("暂无消息");
		tv.setVisibility(songsList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void openMessage(final int index) {
		if (index < 0 || index >= messages.size()) {
			return;
		}
		MessageModel model = messages.get(index);
		if (unreadList.get(index)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("systemAnnouncementId", model.systemAnnouncementId);
			HttpHelp._get(this, ClientHelper.GET_READ_MESSGE, params, new StringCallback() {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					// The list may have been reloaded meanwhile; only a row still there changes.
					if (index < unreadList.size()) {
						unreadList.set(index, false);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// MessgDetails shows "courseinfo" as the time and needs a non-null "content".
		bundle.putString("coursetitle", model.announcementTitle);
		bundle.putString("courseinfo", model.beginDate);
		bundle.putString("content", model.announcementContent == null ? "" : model.announcementContent);
		intent.setClass(MyMessage.this, MessgDetails.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void deleteMessage(final String id) {
		final ICCDialog dialog = new ICCDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("确认删除这条消息？");
		dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result = null;
						try {
							result = ClientHelper.deleteMessage(jsessionID, id);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		dialog.show();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// The server's message is shown as is; the list is then reloaded so it shows what
				// the server now holds.
				T.showShort(MyMessage.this, msg.obj == null ? "删除失败，请稍后再试" : (String) msg.obj);
				requestData();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
