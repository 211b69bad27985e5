/*
 * Exercises the older catalogue screens that the audio player's tab bar reaches. These are the
 * public course list with paging, the department grid, tree and search, the course page's purchase
 * check and unlock code, and card recharge on Mine and Recharge. Also covered are Mine's profile
 * and logout, course announcements with a failed and a retried page, the Option switches that
 * Resource reads, and several refusal paths. The helpers find views by their exact text and read
 * private fields through reflection. They call the pull-up listener directly and wait while moving
 * the main clock, since these screens post their results delayed. Tests also edit the course
 * server's store, and stop and restart the server on the same port to make a request fail.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.Classify;
import com.teltarel.ui.ClassifyFront;
import com.teltarel.ui.Course;
import com.teltarel.ui.CourseMessage;
import com.teltarel.ui.Course_nologin;
import com.teltarel.ui.Login;
import com.teltarel.ui.MainActivity;
import com.teltarel.ui.MessageDital;
import com.teltarel.ui.Mine;
import com.teltarel.ui.MyMessage;
import com.teltarel.ui.Option;
import com.teltarel.ui.Recharge;
import com.teltarel.ui.Recharge_course;
import com.teltarel.ui.Resource;
import com.teltarel.ui.VedioWeb;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.MobileSystemHelper;
import courseserver.CourseServer;
import courseserver.Model;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The older catalogue screens, each from the audio player's tab bar (VedioWeb) as Resource opens it. */
public class LegacyTest extends AppTest {

    /** Like await, but also moves the main clock: these screens post their answers delayed. */
    private static <T> T until(Callable<T> value) throws Exception {
        // Each poll first moves the main clock 20 ms, so delayed posts run before value is read
        // again.
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return value.call();
        });
    }

    private static View byText(View v, String text) {
        // Depth first, returns the first TextView whose whole text equals text; a view that only
        // contains it does not match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The loop condition also checks for a ViewGroup, so a plain view skips the loop and ends
        // up returning null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        // The missing text is used as the assertion message.
        assertNotNull(text, v);
        v.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        // getDeclaredField looks only at c itself, so c must be the class that declares the field,
        // such as PullToRefreshBase for the listener in pullUp.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The user drags a pull-to-refresh list up at its end. */
    private static void pullUp(View v) throws Exception {
        ((PullToRefreshBase.OnRefreshListener2<?>) field(v, PullToRefreshBase.class, "mOnRefreshListener2"))
                .onPullUpToRefresh((PullToRefreshBase) v);
    }

    @SuppressWarnings("unchecked")
    private static <V extends AbsListView> V list(View ptr) {
        // The caller picks V, such as GridView or ListView; a wrong choice fails with a
        // ClassCastException at the call site.
        return (V) ((PullToRefreshBase<?>) ptr).getRefreshableView();
    }

    /** The list inside a pull-to-refresh view, once its adapter holds n rows (loading rows included). */
    private static AbsListView rows(View ptr, int n) throws Exception {
        // The count includes header, footer and loading rows, so the catalogue's ten courses give
        // 12.
        AbsListView l = list(ptr);
        until(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
        return l;
    }

    /** True once no thread runs the screen's loaders any more. */
    private static boolean workersEnded(Class<?> screen) {
        // A frame whose class name starts with the screen's name plus "$" belongs to one of its
        // nested or anonymous classes, which are taken as the screen's loaders. Tests wait for
        // none to remain before clicking, so a late load can't change the list under the click.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement f : stack) if (f.getClassName().startsWith(screen.getName() + "$")) return false;
        }
        return true;
    }

    private static String cell(GridView g, int i) {
        // Binds a fresh view for cell i and reads its ItemText label.
        return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.ItemText)).getText().toString();
    }

    /** The audio player as Resource opens it for resource 405 (course 12, node 1021); the host plays a minute. */
    private static VedioWeb player(Activity from) throws Exception {
        // Every media source then reports a 60000 ms duration with no preparation delay, so the
        // player can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String file = "res/12/405.mp3";
        // The intent carries the relative file path and also the full URL under
        // ClientHelper.SERVER_HOST plus "ICourseFiles/".
        Intent i = MobileSystemHelper.getResourcePlayerIntent(from, VedioWeb.class, file, "树的基本概念", "405",
                "结点、度与深度。", ClientHelper.SERVER_HOST + "ICourseFiles/" + file);
        // id1, id2 and id3 carry course 12, node 1021 and resource 405, matching the path
        // res/12/405.mp3.
        i.putExtra("id2", "1021").putExtra("id1", "12").putExtra("id3", "405").putExtra("nodename", "树的基本概念")
                .putExtra("download_scan", "浏览/下载次数：6/1");
        return start(i);
    }

    private static Activity loggedIn() throws Exception {
        Activity home = login("student", "student123");
        // Waits for login to fill the app-wide user id, which the catalogue screens read.
        await(() -> !AgentApplication.userinfoid.isEmpty());
        return home;
    }

    /** 首页 on the player's tab bar: the public catalogue with its first page shown. */
    private static MainActivity catalogue(Activity home) throws Exception {
        VedioWeb p = player(home);
        // The tab is found by its label text, not by id.
        tap(p, "首页");
        MainActivity main = next(p);
        rows(main.findViewById(R.id.list), 12); // ten courses between the header and footer
        return main;
    }

    private static <T extends Activity> T course(MainActivity main, int row) throws Exception {
        // The row counts list positions with the header at 0, so row 1 is the first course and row
        // 12 the twelfth.
        shadowOf((ListView) list(main.findViewById(R.id.list))).performItemClick(row);
        // T is taken from the assignment, Course or Course_nologin, so the wrong screen fails with
        // a cast error.
        return next(main);
    }

    @Test
    public void catalogueByPagesDepartmentsAndSearch() throws Exception {
        MainActivity main = catalogue(loggedIn());
        // The pull-up listener is called directly instead of dragging the view.
        pullUp(main.findViewById(R.id.list));
        // The second page adds two courses, which gives 14 rows.
        rows(main.findViewById(R.id.list), 14);
        // Waits for the loaders to end, so the click at row 12 lands on a list that no longer
        // changes.
        until(() -> workersEnded(MainActivity.class));
        Course last = course(main, 12);
        assertEquals("高等数学", text(last, R.id.tv_title));
        assertEquals("23", last.getIntent().getStringExtra("courseInfoId"));

        // A new player is started from the catalogue to reach the 分类 tab.
        VedioWeb player = player(main);
        tap(player, "分类");
        Classify classify = next(player);
        GridView grid = list(classify.findViewById(R.id.pullToRefreshGridView1));
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6); // 计算机学院 and below
        // The scroll view's first child holds the navigation labels, and its first label is 软件工程系.
        ViewGroup nav = (ViewGroup) ((ViewGroup) classify.findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        assertEquals("软件工程系", ((TextView) nav.getChildAt(0)).getText().toString());
        nav.getChildAt(0).performClick();
        // Clicking that label narrows the grid to five courses, led by 数据结构.
        until(() -> grid.getAdapter().getCount() == 5 && "数据结构".equals(cell(grid, 0)));
        ((SearchView) classify.findViewById(R.id.sv)).setQuery("数据", true);
        until(() -> grid.getAdapter().getCount() == 2 && "数据库原理".equals(cell(grid, 1)));
        shadowOf(grid).performItemClick(1);
        // The second match opens course 16.
        assertEquals("16", next(classify).getIntent().getStringExtra("courseInfoId"));
        for (int i = 1; i <= 9; i++) { // eleven found: the search has a second page
            Model.Course c = new Model.Course();
            c.courseInfoId = 900 + i;
            c.courseTitle = "数据挖掘" + i;
            server.store().courses.put(c.courseInfoId, c);
        }
        ((SearchView) classify.findViewById(R.id.sv)).setQuery("数据", true);
        // The first page of the search shows ten of the eleven matches, the two earlier ones plus
        // nine added.
        until(() -> grid.getAdapter().getCount() == 10);
        pullUp(classify.findViewById(R.id.pullToRefreshGridView1));
        // The pull-up brings the eleventh, 数据挖掘9, as cell 10.
        until(() -> grid.getAdapter().getCount() == 11 && "数据挖掘9".equals(cell(grid, 10)));

        ExpandableListView tree = classify.findViewById(R.id.list);
        // getChild(0, 1) is the second child of group 0.
        assertEquals("软件工程系", tree.getExpandableListAdapter().getChild(0, 1));
        tree.expandGroup(0);
        // With group 0 expanded, flat position 0 is its header, 1 its first child and 2 its second
        // child, 软件工程系.
        tree.performItemClick(null, 2, 1); // group 计算机学院, its child 软件工程系
        ClassifyFront front = next(classify);
        GridView grid2 = list(front.findViewById(R.id.pullToRefreshGridView1));
        until(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 5);
        // The department screen shows the path as group/child.
        assertEquals("计算机学院/软件工程系", text(front, R.id.classificationInfo));
        shadowOf(grid2).performItemClick(0);
        assertEquals("数据结构", text(next(front), R.id.tv_title));
    }

    /** A next page that can't be had leaves the department's first page as it was. */
    @Test
    public void departmentKeepsItsPageWhenTheNextOneFails() throws Exception {
        // ClassifyFront is started directly with extra "0" and the name 全部, without going through
        // the tree.
        ClassifyFront front = start(new Intent(loggedIn(), ClassifyFront.class)
                .putExtra("extra", "0").putExtra("classifyName", "全部"));
        GridView grid = list(front.findViewById(R.id.pullToRefreshGridView1));
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The first page's size is remembered, so an unchanged grid can be checked after the
        // failure.
        int shown = grid.getAdapter().getCount();
        // The port is kept so that the restarted server answers at the same address the app uses.
        int port = server.port();
        server.stop();
        try {
            pullUp(front.findViewById(R.id.pullToRefreshGridView1));
            // Two seconds of main clock let the failed request's outcome post to the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The screen stays open and keeps exactly its first page.
            until(() -> !front.isFinishing() && grid.getAdapter().getCount() == shown);
        } finally {
            // Restarting in finally keeps the server available to later tests even when the check
            // fails; the field is replaced by the new server.
            server = CourseServer.start(port);
        }
    }

    @Test
    public void courseStaysUnpaidItsCodeIsRefusedAndOnlyAPaidCourseLearns() throws Exception {
        MainActivity main = catalogue(loggedIn());
        Course course = course(main, 1);
        View buy = course.findViewById(R.id.btn_buy);
        until(() -> field(course, Course.class, "result") != null); // the check's answer, "0"
        // Idling lets the UI update that follows the answer run before the buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        // With the course unpaid, only the buy button shows.
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, course.findViewById(R.id.btn_learn).getVisibility());
        buy.performClick();
        Recharge_course unlock = next(course);
        // Buying passes the logged-in student's id, 7, to the unlock screen.
        assertEquals("7", unlock.getIntent().getStringExtra("userId"));
        type(unlock, R.id.et_code, "A1B2C3D4");
        tap(unlock, "确定");
        // A refused code is reported in tv_result.
        until(() -> "开通码无效，课程未开通".equals(text(unlock, R.id.tv_result)));
        // The unlock screen stays open after a refusal.
        assertFalse(unlock.isFinishing());

        // Marks course 12 as paid for user 7 directly in the store.
        server.store().markPaidForTests(12, 7);
        // Opening the same row again creates a new course page, which runs its check anew.
        Course paid = course(main, 1);
        View learn = paid.findViewById(R.id.btn_learn);
        until(() -> learn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paid.findViewById(R.id.btn_buy).getVisibility());
        learn.performClick();
        Chapter chapter = next(paid);
        // Learning opens the structure of course 12.
        assertEquals("12", chapter.getIntent().getStringExtra("courseInfoId"));
    }

    /** 我的 on the player's tab bar: Mine with the profile and the course list loaded. */
    private static Mine mine(Activity home) throws Exception {
        VedioWeb p = player(home);
        tap(p, "我的");
        Mine mine = next(p);
        // The name appears once the profile request has answered.
        until(() -> "张三".equals(text(mine, R.id.name)));
        return mine;
    }

    private static ListView myCourses(Mine mine) throws Exception {
        // The course list sits inside the frame layout, which Mine swaps when the bind form opens.
        return (ListView) rows(mine.findViewById(R.id.frameLayout).findViewById(R.id.list), 6); // the four courses between header and footer
    }

    @Test
    public void cardCodesAreRefusedOnMineAndOnRecharge() throws Exception {
        Activity home = loggedIn();
        Mine mine = mine(home);
        // The list is waited for first, so the bind tap does not race the initial load.
        myCourses(mine);
        tap(mine, "绑定课程");
        // Idling lets the bind form replace the course list.
        shadowOf(Looper.getMainLooper()).idle();
        type(mine, R.id.etming, "1000200030004000");
        type(mine, R.id.etan, "987654");
        tap(mine, "确定");
        until(() -> "卡号或密码错误".equals(toast()));
        // Once the form is gone, Mine has gone back to the course list.
        until(() -> mine.findViewById(R.id.etming) == null); // back on the reloaded course list
        myCourses(mine);

        // The same refusal is then tried on Recharge, reached from the catalogue.
        MainActivity main = catalogue(home);
        tap(main, "绑定课程");
        Recharge recharge = next(main);
        type(recharge, R.id.et_plain, "1000200030004000");
        type(recharge, R.id.et_secret, "987654");
        click(recharge, R.id.bt_recharge);
        until(() -> "卡号或密码错误".equals(text(recharge, R.id.tv_result)));
        // Neither refusal bound anything: user 7 still has four courses in the store.
        assertEquals(4, server.store().coursesOf(7).size());
    }

    @Test
    public void mineListsMyCoursesMessagesAndLogsOut() throws Exception {
        Mine mine = mine(loggedIn());
        // Login saved user id "7" in the "info" preferences.
        assertEquals("7", mine.getSharedPreferences("info", Context.MODE_PRIVATE).getString("userId", null));
        ListView courses = myCourses(mine);
        // Position 1 is the first course after the header.
        assertEquals("数据结构", ((TextView) courses.getAdapter().getView(1, null, courses).findViewById(R.id.tv_course_title)).getText().toString());
        tap(mine, "我的消息");
        assertTrue(next(mine) instanceof MyMessage);
        tap(mine, "我的课程");
        assertTrue(next(mine) instanceof CourseMessage);

        // The session id is read before logout so the server side can be checked afterwards.
        String session = mine.getSharedPreferences("info", Context.MODE_PRIVATE).getString("jsessionID", null);
        tap(mine, "退出");
        // Logout asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "退出成功".equals(toast()));
        // Logging out starts Login.
        assertTrue(next(mine) instanceof Login);
        SharedPreferences info = mine.getSharedPreferences("info", Context.MODE_PRIVATE);
        // statu is reset to 0; the default of -1 would show that the key was missing.
        assertEquals(0, info.getInt("statu", -1));
        // The concatenation is empty only when both values are stored as empty strings, since a
        // null would append the text "null".
        assertEquals("", info.getString("name", null) + info.getString("pwd", null));
        // Logging out also removes the session on the server.
        assertFalse(server.store().sessions.containsKey(session));
    }

    private static void eightAnnouncements() {
        // Each announcement gets a new id from the store, so a second call adds eight more rather
        // than replacing these.
        for (int i = 0; i < 8; i++) { // five of the student's are visible; thirteen make two pages
            Model.CourseAnnouncement a = new Model.CourseAnnouncement();
            a.courseAnnouncementId = server.store().nextId();
            a.courseInfoId = 12;
            a.announcementTitle = "通知" + i;
            a.announcementContent = "<p>内容" + i + "</p>";
            // Creation times step back one hour each, from 30 to 37 hours before the store's now.
            a.createTime = server.store().now() - 3600000L * (30 + i);
            server.store().courseAnnouncements.put(a.courseAnnouncementId, a);
        }
    }

    @Test
    public void courseAnnouncementsPageAndOpen() throws Exception {
        eightAnnouncements();
        MainActivity main = catalogue(loggedIn());
        tap(main, "我的课程");
        CourseMessage messages = next(main);
        View ptr = messages.findViewById(R.id.list);
        rows(ptr, 13); // header, ten, the loading stub and footer
        int port = server.port(); // page 2 can't be had: the next pull-up asks for it again
        // The sessions are copied before the stop. They are put back into the restarted server's
        // store at 802, together with the announcements added again at 803, so the retried pull-up
        // runs logged in and has its data.
        Map<String, Model.Session> sessions = new HashMap<>(server.store().sessions);
        server.stop();
        try {
            pullUp(ptr);
            // The failed page shows a toast and leaves the list as it was.
            until(() -> "数据加载失败，请稍后再试".equals(toast()));
        } finally {
            server = CourseServer.start(port);
        }
        server.store().sessions.putAll(sessions);
        eightAnnouncements();
        pullUp(ptr);
        // The retried pull-up appends page 2, which gives 16 rows.
        ListView l = (ListView) rows(ptr, 16);
        // Loaders must end before the click, or a late load could move row 11.
        until(() -> workersEnded(CourseMessage.class));
        shadowOf(l).performItemClick(11);
        MessageDital detail = next(messages);
        assertEquals("操作系统课程说明", text(detail, R.id.chapter)); // page 2: after 88, 89 and the eight
        // The content is loaded into the WebView as data with a base URL, so it is read from that
        // call.
        assertEquals("<p>实验课在机房进行。</p>", shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);

        server.store().courseAnnouncements.clear(); // none at all: the empty view, and a pull-up finds no more
        tap(main, "我的课程");
        CourseMessage none = next(main);
        // With no announcements, the null view is shown.
        until(() -> none.findViewById(R.id.nullview).getVisibility() == View.VISIBLE);
        pullUp(none.findViewById(R.id.list));
        // A pull-up on the empty list reports that there is nothing more.
        until(() -> "资料加载完了".equals(toast()));
    }

    @Test
    public void optionKeepsTheSwitchesThatResourceAndTheCatalogueRead() throws Exception {
        Activity home = loggedIn();
        MainActivity main = catalogue(home);
        // imageView4 on the catalogue opens Option.
        click(main, R.id.imageView4);
        Option option = next(main);
        ((CheckBox) option.findViewById(R.id.cb_wifi)).performClick();
        ((CheckBox) option.findViewById(R.id.cb_overdue)).performClick();
        // The switches are stored in the default shared preferences, under "wifi" among others.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(option).getBoolean("wifi", false));
        // Resource is started on its own with node 1021 of course 12 and reads the switches when
        // it starts.
        Resource resource = start(new Intent(home, Resource.class).putExtra("parentName", "第二章 树")
                .putExtra("name", "2.1 教学视频").putExtra("courseInfoId", "12").putExtra("treeId", "1021"));
        // Both private flags of Resource reflect the switches turned on in Option.
        assertEquals(true, field(resource, Resource.class, "apply_wifiChecked"));
        assertEquals(true, field(resource, Resource.class, "apply_overdueChecked"));
        click(main, R.id.imageView4);
        Option again = next(main);
        // A new Option screen shows both switches as checked.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_wifi)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_overdue)).isChecked());
    }

    /** A lost session, a failed purchase check, no login, empty card codes, no categories. */
    @Test
    public void refusals() throws Exception {
        Activity home = loggedIn();
        // Clearing the server's sessions makes the app's saved session invalid while the app still
        // holds it.
        server.store().sessions.clear();
        MainActivity main = catalogue(home);
        Course course = course(main, 1);
        // One second of main clock lets the failed purchase check answer, which leaves learning
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, course.findViewById(R.id.btn_learn).getVisibility());
        tap(main, "绑定课程");
        Recharge recharge = next(main);
        click(recharge, R.id.bt_recharge);
        // Recharging with both fields empty is refused with a toast before any request.
        assertEquals("请输入明码或者暗码", toast());

        VedioWeb p = player(home);
        tap(p, "我的");
        Mine mine = next(p);
        // Mine's profile request, answered with a lost session, shows this toast.
        until(() -> "登录失效，请重新登陆".equals(toast()));
        assertTrue(next(mine) instanceof Login);
        // The lost session also resets statu to 0.
        assertEquals(0, mine.getSharedPreferences("info", Context.MODE_PRIVATE).getInt("statu", -1));

        MainActivity again = catalogue(home);
        // After that reset, the same row opens Course_nologin instead of Course.
        Course_nologin guest = course(again, 1);
        assertEquals("数据结构", text(guest, R.id.chapter));
        tap(guest, "登录");
        // Its 登录 button leads to Login.
        assertTrue(next(guest) instanceof Login);

        server.store().departments.clear(); // no categories at all: an empty tree, no crash
        VedioWeb p2 = player(home);
        tap(p2, "分类");
        ExpandableListView tree = ((Classify) next(p2)).findViewById(R.id.list);
        // Waits for the tree's adapter, which is set even when no categories come back.
        until(() -> tree.getExpandableListAdapter() != null);
        assertEquals(0, tree.getExpandableListAdapter().getGroupCount());
    }
}
