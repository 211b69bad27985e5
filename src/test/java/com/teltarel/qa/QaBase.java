package com.teltarel.qa;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.AppTest;
import com.teltarel.R;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.HomeActivity;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the announcement, Q&amp;A and forum tests. */
public abstract class QaBase extends AppTest {
    /** Logs in and taps course 12's row in Home's course list; returns the course home it opens. */
    static Activity enterCourse(String name, String pwd) throws Exception {
        HomeActivity home = login(name, pwd);
        ListView lv = rows(home.findViewById(R.id.list), 2);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ContentBean && ((ContentBean) o).courseInfoId == 12) {
                lv.performItemClick(null, i, 0);
                return next(home);
            }
        }
        fail("course 12 not listed");
        return null;
    }

    /** The pull-to-refresh list once it shows at least n rows. */
    static ListView rows(View list, final int n) throws Exception {
        final ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        return await(() -> count(lv) >= n ? lv : null);
    }

    static int count(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i (0 = first item) as the list binds it. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps row i of a list whose adapter takes the tap itself (header counted). */
    static void tap(ListView lv, int i) {
        lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
    }

    /** A pull-up released at the list's end: the list calls its listener's onPullUpToRefresh. */
    @SuppressWarnings("unchecked")
    static void pullUp(View list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh((PullToRefreshListView) list);
    }

    /** Confirms the dialog on top. */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.icc_dialog_yes).performClick();
    }
}
