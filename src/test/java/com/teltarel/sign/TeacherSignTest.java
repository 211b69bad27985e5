package com.teltarel.sign;

import static com.teltarel.sign.StudentCourseTest.openCourse;
import static com.teltarel.sign.StudentCourseTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.newActivity.AddSignActivity;
import com.teltarel.ui.newActivity.TeacherSignActivity;
import com.teltarel.widget.NewWidget.WheelView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import androidx.test.platform.app.InstrumentationRegistry;
import com.teltarel.AppTest;
import com.teltarel.R;
import com.teltarel.ui.newActivity.TeacherActivity;
import courseserver.AreaSign;
import org.junit.Test;

/** J24 teacher course home, J25 sign-ins, J26 results and statistics. */
public class TeacherSignTest extends AppTest {

    @Test
    public void courseHomeShowsDotsAndOpensTiles() throws Exception {
        final TeacherActivity a = openCourse(login("teacher", "teacher123"), 12);
        await(() -> a.findViewById(R.id.view_qiandao).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.view_toupiao).getVisibility() == View.VISIBLE);
        assertEquals("TeacherSignActivity", opens(a, R.id.qiandao));
        assertEquals("TeacherVoteActivity", opens(a, R.id.toupiao));
        assertEquals("TeacherSelfTestActivity", opens(a, R.id.zice));
        assertEquals("ChengjiTongjiActivity", opens(a, R.id.chengji));
        assertEquals("TeacherNewsActivity", opens(a, R.id.xiaoxi));
        assertEquals("DiscussListActivity", opens(a, R.id.taolun));
        assertEquals("AnsweringQuestionListActivity", opens(a, R.id.dayi));
        // no sign-in open any more: the dot goes when the screen shows again
        server.store().area(AreaSign.class).sign(77).automaticOpen = false;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        await(() -> a.findViewById(R.id.view_qiandao).getVisibility() == View.GONE);
    }

    /** Teacher's way to the sign-ins of course 12: Home, the course row, the 签到 tile. */
    static TeacherSignActivity signScreen() throws Exception {
        TeacherActivity home = openCourse(login("teacher", "teacher123"), 12);
        click(home, R.id.qiandao);
        return next(home);
    }

    /** The list of the tab whose fragment got this passedFlg, once it is loaded. */
    static ListView list(TeacherSignActivity a, String passedFlg) throws Exception {
        return await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && passedFlg.equals(f.getArguments().getString("passedFlg"))) {
                    ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.recycler)).getRefreshableView();
                    if (lv.getAdapter() != null) return lv;
                }
            }
            return null;
        });
    }

    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row view the list shows for item i. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Drags the wheel to its top, then up by index rows. */
    static void wheel(WheelView w, int index) {
        float h = w.getResources().getDisplayMetrics().density * 36;
        drag(w, 0, 100 * h);
        drag(w, 0, -index * h);
    }

    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void createsRepeatedSignInsForChosenRolesAndWeekdays() throws Exception {
        final TeacherSignActivity list = signScreen();
        assertEquals(2, rows(list(list, "false")));
        assertEquals(2, rows(list(list, "true")));
        click(list, R.id.txt_xinjian);
        final AddSignActivity add = next(list);
        final TextView people = add.findViewById(R.id.txt_people);
        await(() -> "学生".equals(people.getText().toString()));
        wheel(add.findViewById(R.id.wheelview), 8);
        wheel(add.findViewById(R.id.wheelview1), 30);
        wheel(add.findViewById(R.id.wheelview2), 15);
        click(add, R.id.view_time);
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = days.findViewById(R.id.xingqi_list);
        dayList.performItemClick(null, 0, 0);
        dayList.performItemClick(null, 2, 0);
        days.findViewById(R.id.xingqi_ok).performClick();
        assertEquals("星期一,星期三", ((TextView) add.findViewById(R.id.txt_time)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.view_num).getVisibility());
        type(add, R.id.edit_num, "3");
        type(add, R.id.edit_time, "10");
        type(add, R.id.edit_time_second, "30");
        click(add, R.id.switch_distance);
        type(add, R.id.edit_distance, "200");
        click(add, R.id.txt_select);
        View pop = ((PopupWindow) ReflectionHelpers.getField(add, "pop")).getContentView();
        ((ListView) pop.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        pop.findViewById(R.id.ok).performClick();
        assertEquals("学生,旁听生", people.getText().toString());
        StudentCourseTest.located(39.9087, 116.3975);
        click(add, R.id.txt_submit);
        await(add::isFinishing);
        assertEquals("发布成功", toast());
        returnResult(add, list);
        await(() -> rows(list(list, "false")) == 5);

        List<AreaSign.Sign> made = new ArrayList<>();
        for (AreaSign.Sign g : server.store().area(AreaSign.class).signsOf(12)) if (g.signsId > 100000) made.add(g);
        assertEquals(3, made.size());
        Calendar c = Calendar.getInstance();
        for (AreaSign.Sign g : made) {
            c.setTimeInMillis(g.beginTime);
            int day = c.get(Calendar.DAY_OF_WEEK);
            assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
            assertEquals("08:30:15", new java.text.SimpleDateFormat("HH:mm:ss").format(c.getTime()));
            assertEquals(10 * 60000 + 30000, g.endTime - g.beginTime);
            assertEquals(200, g.validDistance);
            assertEquals(39.9087, g.latitude, 1e-9);
            assertTrue(g.automaticOpen);
            assertEquals(Arrays.asList(122L, 123L), g.courseRoleIds);
        }
    }
}
