/*
 * Drives the launcher form with a known user name and a wrong password, then waits for the
 * server's refusal toast. It checks that no activity was started and that the form is not
 * finishing. It also checks that the statu flag in the "info" preferences is still 0 and that the
 * server's store holds no session.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;
import org.junit.Test;

/** Login refuses a wrong password with the server's message and keeps the user on the form. */
public class LoginRefusalTest extends AppTest {
    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.text1)).setText("student");
        ((EditText) login.findViewById(R.id.text2)).setText("wrong");
        await(() -> login.findViewById(R.id.button_login).isClickable());
        click(login, R.id.button_login);
        await(() -> "用户名或密码错误".equals(toast()));
        // Idling the main looper for a second lets any delayed step run before the checks, so a
        // late startActivity or finish would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(0, login.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("statu", 0));
        assertEquals(0, server.store().sessions.size());
    }
}
