/*
 * Checks that a request refused for an expired session sends the user back to Login with the
 * credentials filled in, and that logging in again works. Clearing server.store().sessions
 * invalidates the session on the server side only. The home screen's next request, its profile
 * fetch on returning from the personal centre, is then refused.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import com.teltarel.ui.Login;
import com.teltarel.ui.newActivity.HomeActivity;
import java.time.Duration;
import org.junit.Test;

/** A request on an expired session closes every screen and opens Login, which logs in again. */
public class SessionExpiryTest extends AppTest {
    @Test
    public void expiredSessionSendsTheUserBackToLogin() throws Exception {
        HomeActivity home = login("student", "student123");
        server.store().sessions.clear();
        click(home, R.id.img_head);                        // back from the personal centre,
        // receiveResult delivers a cancelled result for the started personal centre, so home runs
        // its return path.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // home asks for the profile
        Login login = next(home);
        assertEquals("用户失效，请重新登录", toast());
        assertTrue(home.isFinishing());
        assertTrue(login.getIntent().getBooleanExtra("isLogin", false));
        assertEquals("student", ((EditText) login.findViewById(R.id.text1)).getText().toString());
        assertEquals("student123", ((EditText) login.findViewById(R.id.text2)).getText().toString());
        // The login button becomes clickable only after the update check, so it is awaited first.
        await(() -> login.findViewById(R.id.button_login).isClickable());
        click(login, R.id.button_login);
        HomeActivity again = next(login);
        // The cleared store now holds only the new session.
        assertEquals(1, server.store().sessions.size());
    }
}
