package com.teltarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.newActivity.HomeActivity;
import java.time.Duration;
import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

/** Base of the self-test and score job tests: steps through lists, pagers, dialogs and result screens. */
public abstract class ExamTest extends AppTest {
    @After
    public void forgetCourse() {
        AgentApplication.courseRoleId = null;
        AgentApplication.courseToUserRoleId = null;
        AgentApplication.courseInfoId = null;
    }

    /** The row of a list whose views show the text, or -1. */
    static int row(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (has(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits for a row showing the text (letting time pass for delayed posts), and returns its view as the list binds it. */
    static View rowView(final AbsListView list, final String text) throws Exception {
        int i = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return list.getAdapter() != null && row(list, text) >= 0 ? row(list, text) : null;
        });
        return list.getAdapter().getView(i, null, list);
    }

    static void clickRow(AbsListView list, String text) throws Exception {
        View v = rowView(list, text);
        int i = row(list, text);
        list.performItemClick(v, i, i);
    }

    static AbsListView pullList(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static Activity openCourse(HomeActivity home, String title) throws Exception {
        clickRow(pullList(home.getWindow().getDecorView(), R.id.list), title);
        return next(home);
    }

    /** The view of a pager's page (FragmentPagerAdapter tags its pages; FragmentStatePagerAdapter keeps them). */
    static View page(Activity a, int pager, int position) throws Exception {
        return await(() -> {
            ViewPager p = a.findViewById(pager);
            Fragment f = p.getAdapter() instanceof FragmentStatePagerAdapter
                    ? (Fragment) p.getAdapter().instantiateItem(p, position)
                    : ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
            return f == null ? null : f.getView();
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.icc_dialog_yes).performClick();
    }

    /** Chooses the options (0 = A) of one question page of a test. */
    static void choose(Activity test, int question, int... options) throws Exception {
        ViewPager pager = test.findViewById(R.id.question_pager);
        pager.setCurrentItem(question);
        AbsListView l = page(test, R.id.question_pager, question).findViewById(R.id.listviewid);
        for (int o : options) l.performItemClick(null, o + 1, o + 1);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void result(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** What the score ring shows (0-100). */
    static int ring(View v) throws Exception {
        java.lang.reflect.Field f = v.getClass().getDeclaredField("progress");
        f.setAccessible(true);
        return f.getInt(v);
    }

    /** The result grid: R for a question answered right, W for one answered wrong. */
    static String marks(AbsListView grid) {
        StringBuilder b = new StringBuilder();
        int right = grid.getContext().getResources().getColor(R.color.state_ok);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.btn_1);
            b.append(((GradientDrawable) cell.getBackground()).getColor().getDefaultColor() == right ? 'R' : 'W');
        }
        return b.toString();
    }

    /** The review footer of one question: right answers, chosen answers, verdict. */
    static String footer(Activity review, int question) throws Exception {
        ((ViewPager) review.findViewById(R.id.question_pager)).setCurrentItem(question);
        View v = page(review, R.id.question_pager, question);
        return "正确 " + text(v, R.id.correctId) + " 选 " + text(v, R.id.selectId) + " " + text(v, R.id.answer);
    }

    /** Each row's texts of the views with these ids, rows ended by "|". */
    static String rows(AbsListView l, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (v.findViewById(ids[0]) == null) continue;
            for (int id : ids) b.append(id == ids[0] ? "" : " ").append(text(v, id));
            b.append('|');
        }
        return b.toString();
    }

    /** Taps an item of the list or grid the latest dialog shows. */
    static void pick(int listId, int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AbsListView) d.findViewById(listId)).performItemClick(null, position, position);
    }

    static void search(Activity a, int button, String text) {
        click(a, button);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txt_content)).setText(text);
        d.findViewById(R.id.txt_btn).performClick();
    }
}
