package com.teltarel.ui.newActivity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;
import com.teltarel.ui.IsAppUpdate;
import com.teltarel.widget.NewWidget.HeaderView;

import java.util.Calendar;

/**
 * 版本信息
 * 
 */
public class VersionActivity extends BaseFragmentActivity implements
		OnClickListener {

	private HeaderView headerview;
	private TextView txtVersion;
	private TextView info;
	private TextView txtGengxin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_activity);
		initView();
		initHead();
		Calendar calendar=Calendar.getInstance();
		info.setText("Copyright©" + " 2014—" + calendar.get(Calendar.YEAR)
				+ " 蓝海示例科技");
	}

	/**
	 * 初始化头部
	 */
	private void initHead() {
		headerview.setTitle("版本信息");
		headerview.bindOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_left)
					finish();
			}
		});
	}

	/**
	 * 初始化控件并显示版本号
	 * 
	 */
	private void initView() {
		this.headerview = (HeaderView) findViewById(R.id.headerview);
		this.txtVersion = (TextView) findViewById(R.id.txt_version);
		this.info = (TextView) findViewById(R.id.info);
		this.txtGengxin = (TextView) findViewById(R.id.txt_gengxin);
		this.txtGengxin.setOnClickListener(this);
		txtVersion.setText("ICC Android版 "
				+ IsAppUpdate.getVersionName(VersionActivity.this));
	}

	@Override
	public void onClick(View v) {
		// Each tap asks IsAppUpdate, obtained for this activity, to check the app version;
		// txtGengxin is the only view registered with this listener.
		IsAppUpdate.getInstance(VersionActivity.this).checkAppVersion();
	}

}
