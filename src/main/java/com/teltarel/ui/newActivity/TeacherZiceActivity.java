/*
 * Displays the teacher_zice_activity layout and adds no listeners, state or behaviour beyond what
 * the base activity provides.
 */
package com.teltarel.ui.newActivity;

import android.os.Bundle;

import com.teltarel.R;
import com.teltarel.app.BaseFragmentActivity;

public class TeacherZiceActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_zice_activity);
	}

}
