package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.newActivity.HomeActivity;
import courseserver.AreaExam;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelfTestTest extends AppTest {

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

    /** Waits for a row showing the text, and returns its view as the list binds it. */
    static View rowView(final AbsListView list, final String text) throws Exception {
        int i = await(() -> list.getAdapter() != null && row(list, text) >= 0 ? row(list, text) : null);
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

    /** The view of a pager's page, as FragmentPagerAdapter tags it. */
    static View page(Activity a, int pager, int position) throws Exception {
        return await(() -> {
            Fragment f = ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager + ":" + position);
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

    @Test
    public void takeFromListSubmitScoreReview() throws Exception {
        Activity course = openCourse(login("student", "student123"), "数据结构");
        click(course, R.id.btn_zice);
        Activity tests = next(course);
        View row = rowView(pullList(page(tests, R.id.viewpage, 1), R.id.listview), "第一章 线性表 自测");
        assertEquals("2", text(row, R.id.txt_now_num));
        row.findViewById(R.id.txt_zice).performClick();
        Activity test = next(tests);
        await(() -> "/5".equals(text(test, R.id.totalCountId)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(test, R.id.tv_timer), text(test, R.id.tv_timer).matches("29 分 5\\d 秒"));
        choose(test, 0, 0);
        choose(test, 1, 0, 1);
        choose(test, 2, 1);
        choose(test, 3, 1, 0);
        click(test, R.id.next);
        Activity sheet = next(test);
        AbsListView grid = sheet.findViewById(R.id.gridviewId);
        assertEquals(5, grid.getCount());
        grid.performItemClick(null, 4, 4);
        result(test, sheet);
        assertEquals("5", text(test, R.id.curentposId));
        click(test, R.id.next);
        sheet = next(test);
        click(sheet, R.id.submitid);
        assertEquals("本次自测还有习题未作答。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.icc_dialog_message));
        yes();
        Activity score = next(sheet);
        assertTrue(test.isFinishing());
        assertEquals("60.00", text(score, R.id.fenshu));
        assertEquals(60, ring(score.findViewById(R.id.sv_score)));
        assertEquals("RWRRW", marks(score.findViewById(R.id.gridviewId)));
        click(score, R.id.checkdetail);
        Activity review = next(score);
        await(() -> "/5".equals(text(review, R.id.totalCountId)));
        assertEquals("正确 ABD 选 AB 回答错误", footer(review, 1));
        assertEquals("正确 AB 选 AB 回答正确", footer(review, 3));
        click(score, R.id.cuoti);
        Activity wrong = next(score);
        await(() -> "/2".equals(text(wrong, R.id.totalCountId)));
        assertEquals("正确 B 选  回答错误", footer(wrong, 1));
        AreaExam.Attempt a = server.store().area(AreaExam.class).attempt(Long.parseLong(score.getIntent().getStringExtra("stuSelfExamInfoId")));
        assertTrue(a.submitted);
        assertEquals(60, a.score);
    }
}
