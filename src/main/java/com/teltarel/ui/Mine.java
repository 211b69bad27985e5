/*
 * Profile screen that checks the stored session on a worker thread each time it resumes. It then
 * either loads the user's profile or, if the server says the user is not logged in, clears the
 * logged-in flag and returns to Login. A second worker handles logout. Both workers write their
 * results into fields and post message codes to the main-thread handler, which updates views,
 * shows or hides the loading dialog and switches screens. The lower area swaps the content list
 * fragment and the bind fragment in frameLayout.
 */
package com.teltarel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.BaseActivity;
import com.teltarel.Fragment.BindFragment;
import com.teltarel.Fragment.ContentFagment;
import com.teltarel.Fragment.LoadingFragment;
import com.teltarel.R;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.MobileSystemHelper;
import com.teltarel.util.T;
import com.teltarel.widget.CircleImageView;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class Mine extends BaseActivity  implements View.OnClickListener{


	
	int EndNum =1;
	int cur1=1;
	boolean isRefreshing=false;
	int NUMBER=0;	
	private BindFragment bf = null;
	/**
	 * The content list fragment, whose arguments come from newContentFragment; message 1 uses it
	 * to decide whether to load courses.
	 */
	private ContentFagment cf = null;
	int statu;
	private TextView ivBack=null;
	private TextView ivLogout = null;
	/**
	 * These fields are filled by the worker runnables and read by the handler after the matching
	 * message, so each is valid only after its message is posted.
	 */
	private String truename,loginname,isExistCourse,userinfoid,loginUserimageUrl,jsessionID,messageNum,logoutmes;
	private TextView name;
	private CircleImageView ImageView;
	private String[] myInfo;
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_THUMB_URL = "thumb_url";
	public static final String KEY_TITLE = "title";	
	static final String KEY_DURATION = "duration";
	static final String KEY_ID = "id";
	static final String KEY_SONG = "song";
	private int size;
	@Override
	public int setContentView() {
		return R.layout.activity_mine;
	}

	@Override
	public void initView() {	
		SharedPreferences shared=getSharedPreferences("info",MODE_PRIVATE);
		statu=shared.getInt("statu", 0);
		newContentFragment();
		getSharedPreferences("setcml", MODE_PRIVATE);
		// The session id saved by Login; it is sent with every ClientHelper call and with the
		// cookie in gethttp.
		jsessionID=shared.getString("jsessionID",null);
		
		name=(TextView)findViewById(R.id.name);
		ImageView=(CircleImageView)getView(R.id.image);
		getView(R.id.imageView3).setOnClickListener(this);
		getView(R.id.imageView5).setOnClickListener(this);
		getView(R.id.imageView2).setOnClickListener(this);
		// The content fragment is created just above, so the first fragment shown is always the
		// course list.
		setFragment(cf);
		
		

		ivBack = (TextView)getView(R.id.iv_back);
		ivBack.setOnClickListener(this);
		ivLogout  = (TextView)getView(R.id.imageView4);
		ivLogout.setOnClickListener(this);

		//检测版本更新
		IsAppUpdate.getInstance(this).checkAppVersion();
	}
	/**
	 * Back ends the whole process instead of returning to an earlier activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A session check runs on every resume, so returning to this screen also refreshes the
		// name, avatar and course list.
		if (MobileSystemHelper.isConnect(getApplicationContext())) {
			new Thread(runnable).start();
		} else {
			Toast.makeText(getApplicationContext(), "net not connected", Toast.LENGTH_SHORT).show();
		}
	}

	
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
		switch(msg.what){
			// Message 1 means the profile loaded; the avatar URL is the server host plus
			// ICourseFiles/ plus the stored image path.
			case 1:
				name.setText(truename);
				ImageLoder.centerCropUrl(Mine.this, ClientHelper.SERVER_HOST+"ICourseFiles/"+loginUserimageUrl, ImageView);
				// The constant comes first, so a null flag counts as no course and shows the empty
				// view.
				if("true".equals(isExistCourse)){
					if (cf.ishasFresh){
						cf.requestData();
					}
					
				}else{
					cf.showEmptyView();
				}
			break;
			
			// Message 2 means the session expired: only statu is reset to 0, and the saved name
			// and password stay for the next login.
			case 2: {
				Toast.makeText(Mine.this, "登录失效，请重新登陆", Toast.LENGTH_SHORT).show();
				SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putInt("statu", 0);
				editor.commit();
				Intent i=new Intent();
				i.setClass(Mine.this, Login.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
				startActivity(i);
				finish();
			break;
			}
					
			case 3:
				if (dialog!=null){
					if (dialog.isVisible()) {
						dialog.dismiss();
					}
					
				}
				// Message 3 carries the logout reply; only "successful" clears the saved
				// credentials and returns to Login.
				if(logoutmes.equals("successful")){
					Toast.makeText(Mine.this, "退出成功", Toast.LENGTH_SHORT).show();
					SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					editor.putInt("statu", 0);
					editor.putString("name","");
					editor.putString("pwd","");
					editor.commit();
					Intent i=new Intent();
					i.setClass(Mine.this, Login.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					startActivity(i);
					finish();

				}else{
					Toast.makeText(Mine.this, "退出失败", Toast.LENGTH_SHORT).show();
				}
				break;
			
			// Message 5 lazily creates the loading dialog that cases 3 and 6 close.
			case 5:
				if (dialog==null){
					dialog=new LoadingFragment();
				}
				if (!dialog.isVisible()) {
					dialog.show(getSupportFragmentManager(), "tag");
				}
				
				break;
		
			case 6:
				T.showShort(Mine.this, "注销失败,请稍后再试");
				// runnable3 posts 5 before any outcome, so the dialog exists by the time message 6
				// arrives.
				if (dialog.isVisible()) {
					dialog.dismiss();
				}
				break;
			}
			

		super.handleMessage(msg);
		}
	};
	
	/**
	 * Session check: a null reply posts nothing. The not-logged-in reply posts 2. Any other reply
	 * loads the profile and the new-message count.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			try {
				logoutmes=ClientHelper.checkLogout(jsessionID);
				if (logoutmes == null) {
					return;
				}
				if(logoutmes.equals("未登录")){
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}else{
					String[] info = null;
					try {
						// An exception here leaves info null, and the early return below then
						// skips message 1.
						info = ClientHelper.getMyPersonalInfo(jsessionID);
						messageNum = ClientHelper.getNewMessageNumber(jsessionID);
					} catch (IOException e) {
						e.printStackTrace();
				
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					// profile could not be loaded
					if (info == null) {
						return;
					}
					myInfo = info;
					// The profile array is read by position: 0 real name, 1 login name, 2 the
					// course flag, 3 user id, 4 avatar path.
					truename=myInfo[0];
					loginname=myInfo[1];
					isExistCourse=myInfo[2];
					userinfoid=myInfo[3];
					SharedPreferences sharedPreferences = Mine.this.getSharedPreferences( "info", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The user id is stored in preferences before message 1 is posted.
					editor.putString("userId", userinfoid);
					editor.commit();
					loginUserimageUrl=myInfo[4];
					
					handler.sendEmptyMessage(1);
				}
				
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView5:
			Intent a=new Intent();
			a.setClass(Mine.this, MyMessage.class);
			a.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(a);
			break;
		case R.id.imageView3:
			Intent b=new Intent();
			b.setClass(Mine.this, CourseMessage.class);
			b.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
			startActivity(b);
			break;
		// The bind view shows the back control; iv_back hides it again and brings the content
		// fragment back.
		case R.id.imageView2:
			ivBack.setVisibility(View.VISIBLE);
			if (bf == null) {
				bf= new BindFragment();
			}
			if (!bf.isVisible()) {
				setFragment(bf);
			}
			break;
		case R.id.iv_back:
			ivBack.setVisibility(View.GONE);
			if (cf == null) {
				newContentFragment();
			}
			if (!cf.isVisible()) {
				setFragment(cf);
			}
			break;
			case R.id.imageView4:
				// Logout only starts after the user confirms; cancel does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(runnable3).start();
					}}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {}});
				builder.show();
				break;
		}
	}

	public void refreshList() {
		if (cf == null) {
			newContentFragment();
		}
		// The refresh runs only when the content fragment was not already showing, right after it
		// is put back.
		if (!cf.isVisible()) {
			setFragment(cf);
			cf.refresh();
		}
	}
	
	
	
	/**
	 * replace leaves a single fragment in frameLayout, and the change is not added to the back
	 * stack.
	 */
	public void setFragment(Fragment f) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.frameLayout, f);
		transaction.commit();
	}
	

	/**
	 * GET request with the session cookie that returns the body as UTF-8 text. On an IOException
	 * it shows a toast and returns null, and on a ClientProtocolException result stays null.
	 */
	public String gethttp(String url) {
		String result=null;
		HttpGet httpGet=new HttpGet(url);
		httpGet.addHeader("Cookie","JSESSIONID="+jsessionID);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(httpGet);
			HttpEntity entity=response.getEntity();
			 result = EntityUtils.toString(entity, "utf-8"); 
			return result;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "please check your net connection!", Toast.LENGTH_SHORT).show();
			return null;
		}
		return result;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mine, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();


		// The settings item only clears the logged-in flag and leaves the screen open; every item
		// returns true.
		if (id == R.id.action_settings) {
			SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("statu", 0);
			editor.commit();
		
		}

		return true;
	}
	private void newContentFragment() {
		cf = new ContentFagment();
		Bundle b = new Bundle();
		// isSearch false sets up the fragment as the user's own list and not as search results.
		b.putBoolean("isSearch", false);
		cf.setArguments(b);
	}

	@Override
	public void releseSource() {
	}

	@Override
	public void requestData() {
	}

	@Override
	public void requestSucess(String JsonData) {

	}

	/**
	 * Logout worker: it posts 5 first to show the dialog. An empty reply or an exception posts 6,
	 * and any other reply is passed to message 3 through logoutmes.
	 */
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(5);
				logoutmes=ClientHelper.logout(jsessionID);
				if(TextUtils.isEmpty(logoutmes)){
					handler.sendEmptyMessage(6);
				}else{
					Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(6);

			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(6);
			}	
		}
	};

}
