/*
 * Checks the home screen logged in as a teacher: the profile name and last-login line, the unread
 * badge and the course list that grows page by page through pull gestures. It also checks the
 * search screen, which shows an empty view on no match, lists the matches and, when one is picked,
 * opens the course and finishes itself. The static helpers for reading, tapping and dragging the
 * course list are also used from other test classes. The pull gestures are real touch sequences on
 * the pull-to-refresh view.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.ContentSearchActivity;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.TeacherActivity;
import org.junit.Test;

/** Home's profile header, unread badge, my courses with paging, and the course search. */
public class HomeTest extends AppTest {
    static ListView courses(Activity a) {
        // The pull-to-refresh widget wraps the actual ListView, which holds the rows.
        return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
    }

    /** Course rows shown (the list's header and footer rows left out). */
    static int rows(Activity a) {
        ListView lv = courses(a);
        // getCount includes header and footer views, so for example 12 items with one header and
        // one footer give 10 courses.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Taps the course row with this title. */
    static void clickCourse(Activity a, String title) throws Exception {
        // Waits until at least one course row exists, so the first page has loaded before the
        // search.
        ListView lv = await(() -> rows(a) > 0 ? courses(a) : null);
        for (int i = 0; i < lv.getCount(); i++) {
            Object row = lv.getItemAtPosition(i);
            // Header and footer items are not ContentBean objects, so the instanceof check skips
            // them while positions still count them.
            if (row instanceof ContentBean && title.equals(((ContentBean) row).courseTitle)) {
                View v = lv.getAdapter().getView(i, null, lv);
                // Binds a fresh view for the row and checks that it shows the same title, not just
                // that the bean holds it.
                assertEquals(title, ((TextView) v.findViewById(R.id.tv_course_title)).getText().toString());
                // The position is passed as the id too, matching how the listener reads the click.
                lv.performItemClick(v, i, i);
                return;
            }
        }
        // Reached only if no row's title matched.
        fail("no row " + title);
    }

    /** Drags the list to its end (dy < 0) or start, then drags it dy pixels further and lets go. */
    static void pull(Activity a, int dy) {
        View list = a.findViewById(R.id.list);
        // The first long drag, of 3000 pixels away from the wanted edge, brings the list to that
        // edge so the second drag overscrolls it; a negative dy means moving towards the end.
        drag(list, dy < 0 ? -3000 : 3000);
        drag(list, dy);
    }

    private static void drag(View v, int dy) {
        // Touches at the view's centre, so the drag stays inside the view's bounds.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 10 ms apart spread dy evenly, so -400 gives steps of -20 pixels, and the
        // main looper idles after each move so posted scroll work runs in between.
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The release comes 20 ms after the last move, at the full dy offset.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void homeShowsProfileBadgeAndPagesOfCourses() throws Exception {
        HomeActivity home = login("teacher", "teacher123");
        // The first page holds 10 courses.
        await(() -> rows(home) == 10);
        assertEquals("王老师", ((TextView) home.findViewById(R.id.txt_name)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.txt_time)).getText().toString().startsWith("上次登录时间：20"));
        // Logging in as the teacher sets the app-wide user id to "3".
        assertEquals("3", AgentApplication.userinfoid);
        // The unread badge is shown for this account.
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_isnews).getVisibility());
        pull(home, -400);
        await(() -> rows(home) == 12);                     // page 2 is added to page 1
        // getItemAtPosition counts list positions with headers included.
        assertEquals("高等数学", ((ContentBean) courses(home).getItemAtPosition(12)).courseTitle);
        pull(home, -400);
        // A further pull past the last page only shows a toast.
        assertEquals("已全部加载完成", toast());
        // Pulling down at the start reloads, which leaves only the first page of 10 rows.
        pull(home, 400);
        await(() -> rows(home) == 10);
    }

    @Test
    public void searchFindsCoursesByTitleAndOpensOne() throws Exception {
        HomeActivity home = login("teacher", "teacher123");
        click(home, R.id.iv_search);
        ContentSearchActivity search = next(home);
        EditText box = search.findViewById(R.id.txt_content);
        TextView go = search.findViewById(R.id.txt_btn);
        box.setText("没有这门课");
        go.performClick();
        // A title with no match makes the empty view visible.
        await(() -> search.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        box.setText("数据");
        // The button keeps its label after a search.
        assertEquals("搜索", go.getText().toString());
        go.performClick();
        // The search text "数据" matches two courses.
        await(() -> rows(search) == 2);
        assertEquals(View.GONE, search.findViewById(R.id.tvEmpty).getVisibility());
        clickCourse(search, "数据库原理");
        TeacherActivity course = next(search);
        // Opening a result also finishes the search screen.
        assertTrue(search.isFinishing());
        assertEquals(16, ((ContentBean) course.getIntent().getSerializableExtra("data")).courseInfoId);
        // The course opens in the teacher's role group, "3", with course id 16.
        assertEquals("3", AgentApplication.roleGroupId);
        assertEquals("16", AgentApplication.courseInfoId);
    }
}
