/*
 * Runs the student's side of a course: picking the course row on Home, checking which tiles open a
 * screen and which only toast, and signing in to a roll call. Sign-in tests wait for the screen's
 * signBean before tapping, then check the toast, the button and the AreaSign record the server
 * store holds for the sign-in and user 502. openCourse, opens and located are static so
 * TeacherSignTest can reuse them.
 */
package com.teltarel.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.AppTest;
import com.teltarel.R;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.StudentActivity;
import courseserver.AreaSign;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The student's course home and the roll-call sign-in. */
public class StudentCourseTest extends AppTest {

    /** Taps the course's row in Home's list and opens the screen it starts. */
    static <T extends Activity> T openCourse(HomeActivity home, long courseInfoId) throws Exception {
        final ListView lv = ((PullToRefreshListView) home.findViewById(R.id.list)).getRefreshableView();
        // A count above one rather than zero is awaited, so the scan does not run on a partly
        // filled list; rows that are not ContentBean are skipped by the check below.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ContentBean && ((ContentBean) o).courseInfoId == courseInfoId) {
                // The click passes a null view and id 0, so only position i reaches the app's
                // listener; next(home) returns the screen that click started, cast to the caller's
                // type.
                lv.performItemClick(null, i, 0);
                return next(home);
            }
        }
        throw new AssertionError("no row for course " + courseInfoId);
    }

    /** The class of the Activity that a click on the view starts (null when none starts). */
    static String opens(Activity a, int id) {
        click(a, id);
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so
        // .ui.newActivity.AchievementActivity and com.teltarel.ui.newActivity.AchievementActivity
        // both give AchievementActivity; getNextStartedActivity consumes the intent, so each call
        // sees only its own click.
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void courseHomeShowsStateAndOpensTiles() throws Exception {
        final StudentActivity a = openCourse(login("student", "student123"), 12);
        final TextView sign = a.findViewById(R.id.txt_qiandao);
        // The vote dot turning visible signals that the course state has arrived, so the checks
        // after it do not race the load.
        await(() -> a.findViewById(R.id.view_toupiao).getVisibility() == View.VISIBLE);
        assertEquals("数据结构", ((TextView) a.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(sign.isEnabled());
        assertEquals(View.VISIBLE, sign.getVisibility());
        final ListView notices = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        await(() -> notices.getAdapter() != null && notices.getAdapter().getCount() > 2);
        assertEquals("Chapter", opens(a, R.id.btn_jiegou));
        assertEquals("AchievementActivity", opens(a, R.id.btn_chengji));
        assertEquals("StudentVoteActivity", opens(a, R.id.btn_toupiao));
        assertEquals("StudentSelfTestActivity", opens(a, R.id.btn_zice));
    }

    @Test
    public void tilesSwitchedOffShowToasts() throws Exception {
        final StudentActivity a = openCourse(login("student", "student123"), 15);
        await(() -> a.findViewById(R.id.txt_qiandao).getVisibility() == View.GONE);
        // A switched-off tile starts nothing, so opens returns null and the toast gives the
        // reason.
        assertEquals(null, opens(a, R.id.btn_chengji));
        assertEquals("我的成绩暂未开放", toast());
        assertEquals(null, opens(a, R.id.btn_toupiao));
        assertEquals("投票问卷暂未开放", toast());
        assertEquals(null, a.findViewById(R.id.listview));
    }

    /** Waits until the course home has the sign-in state from the server. */
    static TextView signButton(StudentActivity a) throws Exception {
        // signBean is private and read by reflection; a non-null value means the sign-in state has
        // arrived from the server.
        await(() -> ReflectionHelpers.getField(a, "signBean"));
        return a.findViewById(R.id.txt_qiandao);
    }

    @Test
    public void signsInOnceAndTheButtonTurnsSigned() throws Exception {
        HomeActivity home = login("student", "student123");
        StudentActivity a = openCourse(home, 12);
        TextView sign = signButton(a);
        sign.performClick();
        await(() -> "签到成功".equals(toast()));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // The server record for sign-in 77 and user 502 must exist and must not be flagged
        // invalid.
        AreaSign.SignRecord x = server.store().area(AreaSign.class).record(77, 502);
        assertFalse(x.invalidFlg);
        // a second try: the course home opened again shows the sign-in as done and disabled
        a = start(a.getIntent());
        sign = signButton(a);
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
    }

    @Test
    public void aClosedSignInIsRefused() throws Exception {
        StudentActivity a = openCourse(login("student", "student123"), 12);
        TextView sign = signButton(a);
        assertTrue(sign.isEnabled());
        server.store().area(AreaSign.class).sign(77).automaticOpen = false; // the teacher closes it
        sign.performClick();
        // Both the generic failure toast and the server's reason are shown; no record may be
        // written for the refused attempt, and the reopened screen hides the button.
        await(() -> "签到失败".equals(toast()));
        assertTrue(ShadowToast.showedToast("签到未开启"));
        assertEquals(null, server.store().area(AreaSign.class).record(77, 502));
        a = start(a.getIntent());
        assertEquals(View.GONE, signButton(a).getVisibility());
    }

    @Test
    public void theServerChecksTheDistanceFromTheLocationSent() throws Exception {
        AreaSign area = server.store().area(AreaSign.class);
        for (long id : new long[] {77, 78}) { // two open sign-ins within 100 m of one point
            AreaSign.Sign g = area.sign(id);
            // Each window began a minute ago and lasts an hour, so both are running at the tap;
            // the centre and the 100 m radius are the same for both.
            g.beginTime = System.currentTimeMillis() - 60000;
            g.endTime = g.beginTime + 3600000;
            g.validDistance = 100;
            g.latitude = 39.9087;
            g.longtitude = 116.3975;
        }
        StudentActivity a = openCourse(login("student", "student123"), 12);
        located(39.9089, 116.3977); // about 30 m away
        signButton(a).performClick();
        await(() -> "签到成功".equals(toast()));
        // back on the course home the next open sign-in can be signed
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        final TextView sign = a.findViewById(R.id.txt_qiandao);
        await(() -> sign.isEnabled() && "签到".equals(sign.getText().toString()));
        located(39.95, 116.45); // about 6 km away
        sign.performClick();
        // The far attempt still ends in the success toast and a stored record, because the
        // distance rule only flags the record; waiting for record 78 makes sure the server has
        // saved it.
        await(() -> "签到成功".equals(toast()) && area.record(78, 502) != null);
        AreaSign.SignRecord near = area.record(77, 502), far = area.record(78, 502);
        assertEquals(39.9089, near.latitude, 1e-9);
        assertFalse(near.invalidFlg);
        assertTrue(far.invalidFlg);
        assertEquals("超出签到范围", far.invalidMsg);
    }

    /**
     * Sets the last known GPS fix on the shadow LocationManager, stamped with the current time, so
     * later getLastKnownLocation calls for the GPS provider return it.
     */
    static void located(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        LocationManager m = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(m).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }
}
