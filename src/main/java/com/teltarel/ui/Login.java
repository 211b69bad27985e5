/*
 * Login screen that fills the name and password fields from the "info" preferences and keeps the
 * login button inert until the version check reports back. A click checks the input and then calls
 * the server on a worker thread. The worker and the main-thread handler share the result array and
 * talk through message codes: 3 shows the loading dialog, 1 means success, 0 means the server
 * refused, and 4 means an exception. On success the session id and credentials are saved and
 * HomeActivity is opened.
 */
package com.teltarel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltarel.AgentApplication;
import com.teltarel.Fragment.LoadingFragment;
import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.PrivacyActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.T;

public class Login extends BaseFragmentActivity implements View.OnClickListener {

	Message msg;
	/**
	 * Taken from the "isLogin" intent extra, default false; on success both of its values lead to
	 * HomeActivity.
	 */
	private boolean isLogin;
	int statu = 0;
	Button loginButton = null;
	private EditText username, pwd;
	/**
	 * Loading dialog, created lazily by message 3; userLogin always posts 3 before any other code,
	 * so the other cases find it non-null.
	 */
	private LoadingFragment lf = null;
	/**
	 * Written by the worker thread and read by the handler; index 0 is the status or error text
	 * and index 1 is the session id.
	 */
	private String[] result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.text1);
		pwd = (EditText) findViewById(R.id.text2);
		// Pre-fills the last saved credentials, which the success branch of the handler stores.
		SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
		statu = shared.getInt("statu", 0);
		username.setText(shared.getString("name", ""));
		pwd.setText(shared.getString("pwd", ""));

		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// Stays unclickable until checkEnd fires, so no login can start before the update check
		// has set IsAppUpdate.mustUpdate.
		loginButton.setClickable(false);
		/** 检查版本更新 */
		IsAppUpdate.getInstance(this).checkAppVersion(
				new IsAppUpdate.ICallBack() {

					@Override
					public void checkEnd() {
						loginButton.setClickable(true);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_login) {
			String cname = username.getText().toString();
			String cpwd = pwd.getText().toString();
			// Blank input is refused here, before any network call.
			if (cname.equals("") || cpwd.equals("")) {
				Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			} else {

				if (IsAppUpdate.mustUpdate) {
					Toast.makeText(this, "仅支持最新版本客户端使用", Toast.LENGTH_SHORT)
							.show();
				} else {
					userLogin(cname, cpwd);
				}
			}
		}
	}

	/**
	 * Runs ClientHelper.login off the main thread and reports only through handler messages,
	 * because the worker must not touch views.
	 */
	public void userLogin(final String userName, final String password) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = Message.obtain();
				try {
					handler.sendEmptyMessage(3);
					result = ClientHelper.login(getApplicationContext(),
							userName, password);
					// Success needs both the "successful" status and a non-empty session id; any
					// other reply becomes message 0, which shows result[0] as the toast text.
					if (result[0].equals("successful")
							&& !TextUtils.isEmpty(result[1])) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					try {
						// Delays every outcome by 800 ms after the loading dialog was requested.
						Thread.sleep(800L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
					try {
						Thread.sleep(800L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(4);
				}

			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The null check on result comes after the dismiss, so the dialog is closed even
				// when the method returns early.
				if (lf.isVisible()) {
					lf.dismiss();
				}
				Toast.makeText(Login.this, result[0], Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				if (lf.isVisible()) {
					lf.dismiss();
				}
				if (result == null) {
					return;
				}
				SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// statu 1 marks the logged-in state that other screens read from the same
				// preferences.
				editor.putInt("statu", 1);
				// The session id goes both to the application object for in-memory use and to
				// preferences for later launches.
				AgentApplication.getmApplication().sessionId = result[1];
				editor.putString("jsessionID", result[1]);
				editor.putString("name", username.getText().toString());
				editor.putString("pwd", pwd.getText().toString());
				editor.commit();
				Toast.makeText(Login.this, "登录成功！", Toast.LENGTH_SHORT).show();

				if (isLogin) {
					Intent i = new Intent();
					i.setClass(Login.this, HomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent();
					i.setClass(Login.this, HomeActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
					finish();
				}
				break;
			case 4:
				T.showShort(Login.this, "当前网络状态不佳， 请稍后再试");
				// This dismisses without a visibility check and relies on message 3 having created
				// lf first.
				lf.dismiss();
				break;
			case 3:
				if (lf == null) {
					lf = new LoadingFragment();
				}
				// The visibility check stops a second copy of the dialog from being added under
				// the same tag.
				if (!lf.isVisible()) {
					lf.show(getSupportFragmentManager(), "qq");
				}
				break;
			case 5:
				if (lf.isVisible()) {
					lf.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes a View so it can serve as a click handler; it opens ForgetPW without finishing this
	 * screen.
	 */
	public void Bt_to_fpw(View view) {
		Intent i = new Intent();
		i.setClass(Login.this, ForgetPW.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	public void Bt_to_rig(View view) {
		Intent i = new Intent();
		i.setClass(Login.this, Regist.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}

	/**
	 * Opens PrivacyActivity through openActivity from the base activity.
	 */
	public void yinsi(View v) {
		openActivity(PrivacyActivity.class);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the loading dialog when the screen leaves the foreground; lf is still null if no
		// login was tried.
		if (lf != null) {
			if (lf.isVisible()) {
				lf.dismiss();
			}
		}
	}
}
