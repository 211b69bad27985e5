/*
 * Shell activity that only supplies the main_activity layout to BaseActivity; every lifecycle hook
 * is left empty.
 */
package com.teltarel.ui;

import com.teltarel.BaseActivity;
import com.teltarel.R;

public class MainActivity1 extends BaseActivity {

	

	@Override
	public int setContentView() {
		return R.layout.main_activity;
	}

	@Override
	public void initView() {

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
}
