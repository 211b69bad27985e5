package com.teltarel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.teltarel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: the launcher from the manifest is Login; an empty name is refused by the screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@SuppressWarnings("unchecked")
	@Test
	public void launcherRefusesEmptyName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

		EditText name = login.findViewById(R.id.text1);
		EditText pwd = login.findViewById(R.id.text2);
		Button button = login.findViewById(R.id.button_login);
		// The button takes clicks once the update check has answered.
		for (int i = 0; i < 200 && !button.isClickable(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(button.isClickable());

		name.setText("");
		pwd.setText("student123");
		button.performClick();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
