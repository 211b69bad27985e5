package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.KeyEvent;
import com.teltarel.app.LynActivityManager;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.StudentActivity;
import org.junit.Test;

/** Back on home asks first; a second press in time finishes every screen, then the app exits. */
public class ExitTest extends AppTest {
    /** Last on the screen stack: when the app finishes it, every other screen is finished already, and
     *  it stops the press there, before System.exit ends the test's JVM. */
    static class LastScreen extends Activity {
        boolean reached;

        @Override
        public void finish() {
            reached = true;
            throw new IllegalStateException("every screen finished; exit follows");
        }
    }

    @Test
    public void secondBackInTimeFinishesEveryScreen() throws Exception {
        HomeActivity home = login("student", "student123");
        HomeTest.clickCourse(home, "数据结构");
        StudentActivity course = next(home);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        LastScreen last = new LastScreen();
        LynActivityManager.getScreenManager().pushActivity(last);
        try {
            home.dispatchKeyEvent(back);
            fail("the second press did not finish the screens");
        } catch (IllegalStateException e) {
            assertTrue(last.reached);
        } finally {
            LynActivityManager.getScreenManager().popActivity(last);
        }
        assertTrue(home.isFinishing());
        assertTrue(course.isFinishing());
    }
}
