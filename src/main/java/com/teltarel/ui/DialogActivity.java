/*
 * Shows a dialog-styled screen from layout_dialog_posttest over a transparent window background,
 * with the activity as click listener for its cancel and confirm views; a click on the cancel view
 * finishes the activity.
 */
package com.teltarel.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;

public class DialogActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView tv_firm;
	private TextView tv_cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A BitmapDrawable with no bitmap draws nothing, so what lies behind the window shows
		// around the dialog layout.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.layout_dialog_posttest);
		tv_cancle = (TextView) findViewById(R.id.cancleid);
		tv_firm = (TextView) findViewById(R.id.confirmid);
		tv_firm.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancleid:
			finish();
			break;

		default:
			break;
		}
		
	}

}
