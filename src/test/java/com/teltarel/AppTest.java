package com.teltarel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.teltarel.app.LynActivityManager;
import com.teltarel.ui.IsAppUpdate;
import com.teltarel.ui.newActivity.HomeActivity;
import courseserver.CourseServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's job tests: one replacement server per sandbox (reset before each test), the
 * app's host setting (testhost in the app's files folder) pointed at it, and steps a user takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static CourseServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = CourseServer.start(0);
        }
        server.reset();
        FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "testhost"));
        out.write(("127.0.0.1:" + server.port()).getBytes("UTF-8"));
        out.close();
        IsAppUpdate.mustUpdate = false;
        AgentApplication.userinfoid = "";
        AgentApplication.roleGroupId = "";
    }

    @After
    public void closeScreens() throws Exception {
        LynActivityManager.getScreenManager().removeAllActivity();
        // Screens leave EventBus in onDestroy, which finishing never runs here: a fresh bus per test.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the value is non-null (or true), for at most ten seconds. */
    protected static <T> T await(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
        return null;
    }

    /** Starts the launcher Activity that the manifest names, as the device's launcher does. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher in the manifest", intent);
        return start(intent);
    }

    /** Creates, starts and resumes the Activity an Intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next Activity that this one starts, and opens it. */
    protected static <T extends Activity> T next(final Activity from) throws Exception {
        return start(await(() -> shadowOf(from).getNextStartedActivity()));
    }

    /** Logs in through the launcher's form and returns the home screen it opens. */
    protected static HomeActivity login(String name, String password) throws Exception {
        final Activity login = launch();
        ((EditText) login.findViewById(R.id.text1)).setText(name);
        ((EditText) login.findViewById(R.id.text2)).setText(password);
        final Button button = login.findViewById(R.id.button_login);
        await(button::isClickable);
        button.performClick();
        return next(login);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }
}
