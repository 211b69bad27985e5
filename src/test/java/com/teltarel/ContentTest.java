package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.model.ContentBean;
import com.teltarel.model.CourseBean;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.Resource;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;

/** Steps of the course content jobs: the way to a course's structure, and rows of its lists. */
abstract class ContentTest extends AppTest {

    /** Like await, also moving the clock on so the screens' delayed messages run. */
    static <T> T settle(Callable<T> value) throws Exception {
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return value.call();
        });
    }

    /** Logs in as student, opens course 12 from Home's list and its structure tile. */
    static Chapter studentChapter() throws Exception {
        Activity home = login("student", "student123");
        ListView courses = ((PullToRefreshListView) home.findViewById(R.id.list)).getRefreshableView();
        int row = settle(() -> {
            for (int i = 0; i < courses.getAdapter().getCount(); i++) {
                Object o = courses.getAdapter().getItem(i);
                if (o instanceof ContentBean && ((ContentBean) o).courseInfoId == 12) return i;
            }
            return null;
        });
        courses.performItemClick(null, row, 0);
        Activity course = next(home);
        click(course, R.id.btn_jiegou);
        return chapter(next(course));
    }

    /** Waits until the structure has come and been laid out. */
    static Chapter chapter(Activity a) throws Exception {
        Chapter c = (Chapter) a;
        settle(() -> c.mPullRefreshListView.getExpandableListAdapter() != null
                && c.mPullRefreshListView.getChildCount() > 0);
        return c;
    }

    /** Opens a node's resource list as Chapter does (after a login), and waits for its rows. */
    static Resource resource(String treeId, String name) throws Exception {
        return shown(new Intent(RuntimeEnvironment.getApplication(), Resource.class)
                .putExtra("courseInfoId", "12").putExtra("treeId", treeId).putExtra("name", name));
    }

    static Resource shown(Intent i) throws Exception {
        Resource r = start(i);
        settle(() -> rows(r) > 0);
        return r;
    }

    /** How many items the resource list shows (without the pull-to-refresh header and footer). */
    static int rows(Resource r) {
        ListAdapter a = list(r).getAdapter();
        return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
    }

    static ListView list(Resource r) {
        return ((PullToRefreshListView) r.findViewById(R.id.list)).getRefreshableView();
    }

    /** Taps the n-th item (from 1; the header is row 0). */
    static void tapRow(Resource r, int n) {
        list(r).performItemClick(null, n, n);
    }

    /** Waits for the next Activity this one starts. */
    static Intent opened(Activity from) throws Exception {
        return settle(() -> shadowOf(from).getNextStartedActivity());
    }

    /** Taps the top-level row with this name. */
    static CourseBean tapGroup(Chapter c, String name) {
        ExpandableListView list = c.mPullRefreshListView;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            CourseBean b = (CourseBean) list.getExpandableListAdapter().getGroup(g);
            if (b.getName().equals(name)) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return b;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The Activity the screen started last (consumed), checked for its class. */
    static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** The first view under root whose text is this (trimmed). */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView
                && ((android.widget.TextView) root).getText().toString().trim().equals(text)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
