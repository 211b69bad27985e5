/*
 * Covers login from two sides. A correct student login ends on the home screen with a success
 * toast, statu set to 1 in the "info" preferences and a session id on the application object. The
 * launcher form rejects an empty user name with its own toast, straight from the button's click.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import com.teltarel.ui.newActivity.HomeActivity;
import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void studentLogsInAndHomeOpens() throws Exception {
        HomeActivity home = login("student", "student123");
        assertNotNull(home);
        assertEquals("登录成功！", toast());
        assertEquals(1, home.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("statu", 0));
        assertNotNull(AgentApplication.getmApplication().sessionId);
    }

    /** The launcher the manifest names shows the form and refuses an empty name itself. */
    @Test
    public void emptyNameIsRefused() throws Exception {
        Activity login = launch();
        EditText name = login.findViewById(R.id.text1);
        EditText pwd = login.findViewById(R.id.text2);
        Button button = login.findViewById(R.id.button_login);
        await(button::isClickable);
        name.setText("");
        pwd.setText("student123");
        button.performClick();
        assertEquals("用户名或密码不能为空", toast());
    }
}
