/*
 * Drives the teacher's side of course 12: the course home tiles and their dots, creating repeated
 * sign-ins, editing, closing and deleting them, and reading results and statistics, checking the
 * AreaSign store on the test server alongside the screen. Most tests go through signScreen, then
 * find the coming (passedFlg "false") or past ("true") list by walking the fragment manager,
 * because the tabs are fragments whose lists fill in later. Screens a click starts are fetched
 * with next, and a finished screen's result is handed back with returnResult. Private fields are
 * read by reflection where the screens offer no public hook.
 */
package com.teltarel.sign;

import static com.teltarel.sign.StudentCourseTest.openCourse;
import static com.teltarel.sign.StudentCourseTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.Fragment.NewFragment.SignFragment;
import com.teltarel.Fragment.NewFragment.StatisticsSignFragment;
import com.teltarel.Fragment.NewFragment.StudentStatisticsFragment;
import com.teltarel.ui.newActivity.AddSignActivity;
import com.teltarel.ui.newActivity.SignResultActivity;
import com.teltarel.ui.newActivity.StatisticsSignActivity;
import com.teltarel.ui.newActivity.StudentSignListActivity;
import com.teltarel.ui.newActivity.TeacherSignActivity;
import com.teltarel.widget.NewWidget.WheelView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import androidx.test.platform.app.InstrumentationRegistry;
import com.teltarel.AppTest;
import com.teltarel.R;
import com.teltarel.ui.newActivity.TeacherActivity;
import courseserver.AreaSign;
import org.junit.Test;

/** The teacher's course home, sign-ins, their results and statistics. */
public class TeacherSignTest extends AppTest {

    @Test
    public void courseHomeShowsDotsAndOpensTiles() throws Exception {
        final TeacherActivity a = openCourse(login("teacher", "teacher123"), 12);
        // Both dots showing means course 12 has an open sign-in and an open vote; each opens()
        // below clicks one tile and reads the single screen it started.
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
        // Used by four of the six tests, so each of them starts from a fresh login and ends on the
        // sign-in list of course 12.
        TeacherActivity home = openCourse(login("teacher", "teacher123"), 12);
        click(home, R.id.qiandao);
        return next(home);
    }

    /** The list of the tab whose fragment got this passedFlg, once it is loaded. */
    static ListView list(TeacherSignActivity a, String passedFlg) throws Exception {
        // The lambda returns null until a fragment of the wanted tab has a view and its list has
        // an adapter; await hands back the list it finally finds. passedFlg is a string argument,
        // hence the equals on "false" or "true".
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
        // Header and footer views are counted by the adapter, so they are subtracted: 12 items
        // with one header and one footer give 10 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row view the list shows for item i. */
    static View row(ListView lv, int i) {
        // The position is shifted past the headers, and the adapter is given no view to reuse, so
        // the row does not depend on being laid out on screen; clicks on it reach the listeners
        // the adapter set.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Drags the wheel to its top, then up by index rows. */
    static void wheel(WheelView w, int index) {
        // One wheel row is taken as 36 dp in pixels; at density 2 that is 72 px.
        float h = w.getResources().getDisplayMetrics().density * 36;
        // Dragging 100 rows down first pins the wheel at its first item, so the second drag counts
        // index rows from there whatever was shown before; index 8 at density 1 moves up 288 px.
        drag(w, 0, 100 * h);
        drag(w, 0, -index * h);
    }

    static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one x and are 10 ms apart; move and up both carry the target y,
        // so the whole shift happens in a single move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void pullUp(ListView lv) {
        // The ListView sits two levels inside the PullToRefreshListView, and the pull-up listener
        // is private, so it is read by reflection and called directly instead of faking the
        // gesture.
        PullToRefreshListView p = (PullToRefreshListView) lv.getParent().getParent();
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(p, "mOnRefreshListener2");
        l.onPullUpToRefresh(p);
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        // Robolectric does not pass one screen's setResult into another's onActivityResult by
        // itself, so the shadow delivers from's Intent, result code and result data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void createsRepeatedSignInsForChosenRolesAndWeekdays() throws Exception {
        final TeacherSignActivity list = signScreen();
        // Course 12 starts with two coming and two past sign-ins, and both tabs must be loaded
        // before the new-sign-in button is used.
        assertEquals(2, rows(list(list, "false")));
        assertEquals(2, rows(list(list, "true")));
        click(list, R.id.txt_xinjian);
        final AddSignActivity add = next(list);
        final TextView people = add.findViewById(R.id.txt_people);
        // The default role label appearing shows that the screen has loaded its roles.
        await(() -> "学生".equals(people.getText().toString()));
        // The hour, minute and second wheels at 8, 30 and 15 give the 08:30:15 start checked on
        // each created sign-in.
        wheel(add.findViewById(R.id.wheelview), 8);
        wheel(add.findViewById(R.id.wheelview1), 30);
        wheel(add.findViewById(R.id.wheelview2), 15);
        click(add, R.id.view_time);
        Dialog days = ShadowDialog.getLatestDialog();
        ListView dayList = days.findViewById(R.id.xingqi_list);
        // Items 0 and 2 of the weekday list are Monday and Wednesday, as the label check below
        // confirms.
        dayList.performItemClick(null, 0, 0);
        dayList.performItemClick(null, 2, 0);
        days.findViewById(R.id.xingqi_ok).performClick();
        assertEquals("星期一,星期三", ((TextView) add.findViewById(R.id.txt_time)).getText().toString());
        // Picking weekdays shows the repeat-count field; 12 there is the number of sign-ins the
        // server is expected to create.
        assertEquals(View.VISIBLE, add.findViewById(R.id.view_num).getVisibility());
        type(add, R.id.edit_num, "12");
        // 10 minutes plus 30 seconds give a window of 10 * 60000 + 30000 = 630000 ms.
        type(add, R.id.edit_time, "10");
        type(add, R.id.edit_time_second, "30");
        click(add, R.id.switch_distance);
        type(add, R.id.edit_distance, "200");
        click(add, R.id.switch_sign); // opened by hand later
        click(add, R.id.txt_select);
        // The role pop-up is a private PopupWindow field; item 1 is added to the preselected first
        // role, giving role ids 122 and 123.
        View pop = ((PopupWindow) ReflectionHelpers.getField(add, "pop")).getContentView();
        ((ListView) pop.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        pop.findViewById(R.id.ok).performClick();
        assertEquals("学生,旁听生", people.getText().toString());
        // The location set here becomes the sign-ins' centre, which is why each one carries
        // latitude 39.9087.
        StudentCourseTest.located(39.9087, 116.3975);
        click(add, R.id.txt_submit);
        await(add::isFinishing);
        assertEquals("发布成功", toast());
        returnResult(add, list);
        // 14 to come: the first page shows 10, pulling up loads the rest
        final ListView coming = list(list, "false");
        await(() -> rows(coming) == 10);
        pullUp(coming);
        await(() -> rows(coming) == 14);

        List<AreaSign.Sign> made = new ArrayList<>();
        // Sign-ins made by this test have ids above 100000, which separates them from those the
        // store starts with, such as 77 to 80.
        for (AreaSign.Sign g : server.store().area(AreaSign.class).signsOf(12)) if (g.signsId > 100000) made.add(g);
        assertEquals(12, made.size());
        Calendar c = Calendar.getInstance();
        for (AreaSign.Sign g : made) {
            // Calendar.getInstance uses the default time zone, so weekday and HH:mm:ss are read in
            // local time, as they were picked.
            c.setTimeInMillis(g.beginTime);
            int day = c.get(Calendar.DAY_OF_WEEK);
            assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY);
            assertEquals("08:30:15", new java.text.SimpleDateFormat("HH:mm:ss").format(c.getTime()));
            assertEquals(10 * 60000 + 30000, g.endTime - g.beginTime);
            assertEquals(200, g.validDistance);
            assertEquals(39.9087, g.latitude, 1e-9);
            // automaticOpen is false because switch_sign was turned off, leaving each sign-in to
            // be opened later.
            assertFalse(g.automaticOpen);
            assertEquals(Arrays.asList(122L, 123L), g.courseRoleIds);
        }
    }

    static void confirm() {
        // Taps the yes button of the most recent dialog, the confirmation shown before a delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.icc_dialog_yes).performClick();
    }

    @Test
    public void editsOnlyBeforeItBeginsSwitchesAndDeletesBySwipe() throws Exception {
        final TeacherSignActivity list = signScreen();
        final ListView coming = list(list, "false");
        AreaSign area = server.store().area(AreaSign.class);
        // 77 has begun: no editing
        row(coming, 0).findViewById(R.id.view_edit).performClick();
        // Sign-in 77 has already begun, so the edit control only toasts and starts no screen.
        assertEquals("当前签到已到开始签到时间，不允许编辑。", toast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // 78 begins tomorrow: the edit screen shows its settings and stores the new ones
        row(coming, 1).findViewById(R.id.view_edit).performClick();
        final AddSignActivity edit = next(list);
        assertEquals("更新签到", ((TextView) edit.findViewById(R.id.txt_submit)).getText().toString());
        // In edit mode the weekday picker is hidden and the stored settings are filled in:
        // duration 10 and the single default role.
        assertEquals(View.GONE, edit.findViewById(R.id.view_time).getVisibility());
        assertEquals("10", ((EditText) edit.findViewById(R.id.edit_time)).getText().toString());
        assertEquals("学生", ((TextView) edit.findViewById(R.id.txt_people)).getText().toString());
        // listBean holds the sign-in being edited; waiting for it keeps the wheel from moving
        // before the screen has its data.
        await(() -> ReflectionHelpers.getField(edit, "listBean"));
        wheel(edit.findViewById(R.id.wheelview), 9);
        type(edit, R.id.edit_time, "");
        click(edit, R.id.txt_submit);
        assertEquals("请输入正确的持续时间（分）(0~1440)", toast());
        type(edit, R.id.edit_time, "20");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(area.sign(78).beginTime);
        // The day of year is noted before the update so the check afterwards shows that only the
        // hour changed, to the 9 set on the wheel, while the date stayed the same.
        int day = c.get(Calendar.DAY_OF_YEAR);
        click(edit, R.id.txt_submit);
        await(edit::isFinishing);
        assertEquals("更新签到成功", toast());
        c.setTimeInMillis(area.sign(78).beginTime);
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(day, c.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, area.sign(78).duration);
        returnResult(edit, list);
        // the switch closes 77, the swipe menu deletes 78
        row(coming, 0).findViewById(R.id.switch_item).performClick();
        await(() -> "关闭签到成功".equals(toast()));
        assertFalse(area.sign(77).automaticOpen);
        row(coming, 1).findViewById(R.id.view_del).performClick();
        confirm();
        // Deleting 78 leaves one coming row, and sign(78) being null shows that it left the store
        // too.
        await(() -> rows(coming) == 1);
        assertEquals("删除成功", toast());
        assertEquals(null, area.sign(78));
    }

    @Test
    public void longPressDeletesTheSelectedOrAll() throws Exception {
        final TeacherSignActivity list = signScreen();
        final ListView past = list(list, "true");
        // The pager is moved to the past tab first; the long press enters delete mode without
        // selecting row 0, so the first delete click reports that nothing is selected.
        list.viewPager.setCurrentItem(1);
        row(past, 0).findViewById(R.id.view).performLongClick();
        assertEquals(View.VISIBLE, list.viewDetele.getVisibility());
        assertEquals("删除", list.txtXinjian.getText().toString());
        click(list, R.id.txt_xinjian);
        assertEquals("您未选中任何签到", toast());
        click(list, R.id.txt_detele_all);
        // Select-all marks both past sign-ins, shown as the count 2.
        assertEquals("2", list.txtDeteleNum.getText().toString());
        click(list, R.id.txt_xinjian);
        confirm();
        await(() -> rows(list(list, "true")) == 0);
        assertEquals("删除成功", toast());
        assertEquals(View.GONE, list.viewDetele.getVisibility());
        AreaSign area = server.store().area(AreaSign.class);
        assertEquals(null, area.sign(79));
        assertEquals(null, area.sign(80));
        // Deleting a sign-in removes its records too, and 77 and 78 remain as the course's two
        // sign-ins.
        assertTrue(area.recordsOf(79).isEmpty());
        assertEquals(2, area.signsOf(12).size());
    }

    @Test
    public void onlyTheCoursesTeacherManagesItsSignIns() throws Exception {
        login("student", "student123");
        // The sign-in list is started directly with course id 12 as data, skipping the course
        // home, while a student is logged in.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TeacherSignActivity.class).putExtra("data", "12");
        TeacherSignActivity list = start(i);
        await(() -> "您不是该课程的教师".equals(toast()));
        // All four sign-ins of course 12 must still be stored after the refusal.
        assertEquals(4, server.store().area(AreaSign.class).signsOf(12).size());
    }

    /**
     * Returns the view of a fragment of the given class that has a view and, when arg is 0 or
     * more, whose int argument type equals arg; a negative arg accepts any fragment of the class.
     * The lambda yields null until one is found.
     */
    static <F extends Fragment> View page(FragmentActivity a, Class<F> type, int arg) throws Exception {
        return await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && (arg < 0 || f.getArguments().getInt("type") == arg)) return f.getView();
            }
            return null;
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int cells(View page) {
        GridView g = page.findViewById(R.id.gridview);
        // -1 marks a grid with no adapter yet, so waiting for any count, even 0, does not pass
        // before the grid has loaded.
        return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
    }

    @Test
    public void resultsByRoleAndStatisticsByDateAndByStudent() throws Exception {
        final TeacherSignActivity list = signScreen();
        row(list(list, "true"), 0).findViewById(R.id.view).performClick(); // sign-in 79, two days ago
        final SignResultActivity res = next(list);
        // Sign-in 79 has three members in the default role and all three signed: 3 of 3 gives a
        // progress of 100.
        await(() -> "3".equals(text(res, R.id.txt_allnum)));
        assertEquals("3", text(res, R.id.txt_num));
        assertEquals(100, (int) ReflectionHelpers.getField(res.findViewById(R.id.round), "progress"));
        assertEquals("学生", text(res, R.id.txt_show_juese));
        // The type-0 page's cell count follows the signed number and the type-2 page's follows the
        // rest: 3 and 0 here, then 0 and 1 for the second role.
        assertEquals(3, cells(page(res, SignFragment.class, 0)));
        assertEquals(0, cells(page(res, SignFragment.class, 2)));
        // Item 1 in the role dialog switches the counts to the second role, which has one member
        // who has not signed.
        click(res, R.id.txt_juese);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        await(() -> "1".equals(text(res, R.id.txt_allnum)));
        assertEquals("0", text(res, R.id.txt_num));
        assertEquals("旁听生", text(res, R.id.txt_show_juese));
        assertEquals(1, cells(page(res, SignFragment.class, 2)));

        click(list, R.id.btn_right);
        final StatisticsSignActivity stat = next(list);
        final ListView byDate = ((PullToRefreshListView) page(stat, StatisticsSignFragment.class, -1).findViewById(R.id.listview)).getRefreshableView();
        // The date list shows the four sign-ins of course 12 until a day is picked.
        await(() -> byDate.getAdapter() != null && rows(byDate) == 4);
        click(stat, R.id.btn_right_second);
        // Picking the day 79 began on narrows the date list to that one sign-in, whose click
        // passes signsId "79" as a string extra.
        pickDay(ShadowDialog.getLatestDialog(), server.store().area(AreaSign.class).sign(79).beginTime);
        await(() -> rows(byDate) == 1);
        row(byDate, 0).findViewById(R.id.view).performClick();
        assertEquals("79", shadowOf(stat).getNextStartedActivity().getStringExtra("signsId"));

        ((ViewGroup) ((ViewGroup) stat.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        // The tap before this went to the second tab view inside the tab strip's first child; its
        // fragment is the by-student grid, which holds three students.
        final View byStudent = page(stat, StudentStatisticsFragment.class, -1);
        await(() -> cells(byStudent) == 3);
        click(stat, R.id.btn_right_second);
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.txt_content)).setText("王五");
        // The search button filters the grid down to the one student with the typed name, whose
        // cell opens that student's own list.
        search.findViewById(R.id.txt_btn).performClick();
        await(() -> cells(byStudent) == 1);
        ((GridView) byStudent.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        final StudentSignListActivity one = next(stat);
        assertEquals("王五", text(one, R.id.txt_name));
        await(() -> "3".equals(text(one, R.id.txt_allnum)));
        assertEquals("2", text(one, R.id.txt_num)); // 77 and 79 (out of range) of 77, 79, 80
        assertEquals(3, ((ListView) one.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** Taps the day of t in the calendar dialog, a month back first when it lies in the last month. */
    static void pickDay(Dialog d, long t) {
        ViewGroup picker = d.findViewById(R.id.date_picker);
        // The current month is read before the Calendar moves to t, so a t in the previous month
        // causes exactly one tap on the picker's first control; months further back are never
        // reached.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        c.setTimeInMillis(t);
        if (c.get(Calendar.MONTH) != month) ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
        // The picker's third child holds the week rows, and the first cell whose text equals t's
        // day of month is tapped, for example "7" for a t on the 7th.
        ViewGroup weeks = (ViewGroup) picker.getChildAt(2);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) weeks.getChildAt(w);
            for (int i = 0; i < week.getChildCount(); i++) {
                View v = week.getChildAt(i);
                if (v instanceof TextView && ((TextView) v).getText().toString().equals("" + c.get(Calendar.DAY_OF_MONTH))) {
                    v.performClick();
                    return;
                }
            }
        }
        // Reached only when no cell shows that day number.
        throw new AssertionError("no day cell");
    }
}
