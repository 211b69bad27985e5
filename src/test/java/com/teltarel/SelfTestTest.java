package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.DoTestActivity1;
import com.teltarel.ui.DoTestActivity2;
import com.teltarel.ui.Resource;
import com.teltarel.ui.newActivity.HomeActivity;
import courseserver.AreaExam;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** Opens a course-structure self-test node of course 12 as Chapter does, logged in as the student. */
    static Activity node(String treeId, String name) throws Exception {
        login("student", "student123");
        AgentApplication.courseRoleId = "122";
        AgentApplication.courseToUserRoleId = "502";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Resource.class);
        return start(i.putExtra("treeId", treeId).putExtra("name", name).putExtra("courseInfoId", "12"));
    }

    @Test
    public void takeFromCourseStructure() throws Exception {
        Activity res = node("105", "第二章 树");
        rowView(pullList(res.getWindow().getDecorView(), R.id.list), "综合练习（随机组卷）").findViewById(R.id.txt_zice).performClick();
        Activity test = next(res);
        await(() -> "/4".equals(text(test, R.id.totalCountId)));
        assertEquals("不限时", text(test, R.id.tv_timer));
        AreaExam exams = server.store().area(AreaExam.class);
        AreaExam.Attempt a = null;
        for (AreaExam.Attempt x : exams.attempts.values()) if (!x.submitted) a = x;
        for (int i = 0; i < 4; i++) {
            List<AreaExam.Option> o = exams.questions.get(a.questionIds.get(i)).options;
            for (int j = 0; j < o.size(); j++) if (o.get(j).correct != (i == 3)) choose(test, i, j);
        }
        click(test, R.id.next);
        Activity sheet = next(test);
        click(sheet, R.id.submitid);
        yes();
        Activity score = next(sheet);
        assertEquals("75.00", text(score, R.id.fenshu));
        assertEquals("RRRW", marks(score.findViewById(R.id.gridviewId)));
        assertEquals(75, a.score);
    }

    @Test
    public void recordsOfOneTest() throws Exception {
        Activity course = openCourse(login("student", "student123"), "数据结构");
        click(course, R.id.btn_zice);
        Activity tests = next(course);
        clickRow(pullList(page(tests, R.id.viewpage, 1), R.id.listview), "第一章 线性表 自测");
        Activity records = next(tests);
        await(() -> "2次".equals(text(records, R.id.txt_fenshu)));
        assertEquals("80.00 70.00 60.00", text(records, R.id.zuigao) + " " + text(records, R.id.pingjun) + " " + text(records, R.id.zuidi));
        assertEquals("2/3次 30分钟", text(records, R.id.txt_now_num) + text(records, R.id.txt_all_num) + " " + text(records, R.id.txt_time));
        assertTrue(text(records, R.id.txt_longtime).matches("结束时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        AbsListView rows = records.findViewById(R.id.listview);
        assertEquals(2, rows.getCount());
        rowView(rows, "60.00").performClick();
        Activity attempt = next(records);
        await(() -> "60.00".equals(text(attempt, R.id.fenshu)));
        assertEquals(60, ring(attempt.findViewById(R.id.sv_score)));
        assertEquals("RWRRW", marks(attempt.findViewById(R.id.gridviewId)));
        click(attempt, R.id.cuoti);
        Activity wrong = next(attempt);
        await(() -> "/2".equals(text(wrong, R.id.totalCountId)));
        assertEquals("正确 ABD 选 AB 回答错误", footer(wrong, 0));
        assertEquals("正确 B 选 A 回答错误", footer(wrong, 1));
        click(records, R.id.txt_zice);
        Intent again = shadowOf(records).getNextStartedActivity();
        assertEquals(DoTestActivity1.class.getName(), again.getComponent().getClassName());
        assertEquals("502", again.getStringExtra("treeId"));
    }

    /** Tests at their attempt limit or past their end are refused with the code's words; hidden answers stay hidden. */
    @Test
    public void listRefusesUsedUpAndEndedTests() throws Exception {
        Activity course = openCourse(login("student", "student123"), "数据结构");
        click(course, R.id.btn_zice);
        Activity tests = next(course);
        AbsListView running = pullList(page(tests, R.id.viewpage, 1), R.id.listview);
        rowView(running, "1.3 课堂小测").findViewById(R.id.txt_zice).performClick();
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        View ended = rowView(pullList(page(tests, R.id.viewpage, 2), R.id.listview), "期中复习自测");
        assertEquals("已结束", text(ended, R.id.txt_longtime));
        assertEquals(View.GONE, ended.findViewById(R.id.txt_zice).getVisibility());
        assertNull(shadowOf(tests).getNextStartedActivity());
        clickRow(running, "1.3 课堂小测");
        Activity records = next(tests);
        await(() -> "1次".equals(text(records, R.id.txt_fenshu)));
        ShadowToast.reset();
        click(records, R.id.txt_zice);
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        rowView((AbsListView) records.findViewById(R.id.listview), "50.00").performClick();
        Activity attempt = next(records);
        await(() -> "50.00".equals(text(attempt, R.id.fenshu)));
        click(attempt, R.id.checkdetail);
        Activity review = next(attempt);
        await(() -> "/2".equals(text(review, R.id.totalCountId)));
        assertEquals("正确  选 A 回答正确", footer(review, 0));
        assertEquals("正确  选 A 回答错误", footer(review, 1));
    }

    /** The start screens refuse what the server refuses; the structure's records know an end date that passed. */
    @Test
    public void startRefusedByServer() throws Exception {
        Activity res = node("105", "第二章 树");
        clickRow(pullList(res.getWindow().getDecorView(), R.id.list), "期中复习自测");
        Activity records = next(res);
        assertEquals("结束时间：已结束", text(records, R.id.txt_longtime));
        assertEquals(View.GONE, records.findViewById(R.id.txt_zice).getVisibility());
        Intent i = new Intent(res, DoTestActivity2.class).putExtra("courseIdInfo", "12").putExtra("selfExamId", "63")
                .putExtra("treeId", "1013").putExtra("title", "1.3 课堂小测").putExtra("getDataByTestId", true);
        Activity test2 = start(i);
        await(test2::isFinishing);
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        Activity test1 = start(i.setClass(res, DoTestActivity1.class).putExtra("selfExamId", "62").putExtra("treeId", "502")
                .putExtra("getDataByTestId", false));
        await(test1::isFinishing);
        assertEquals("获取自测数据失败", toast());
        assertEquals(1, server.store().area(AreaExam.class).attemptsOf(63, 502).size());
    }

    /** The countdown's text under one second of a minute, and the submit when time runs out. */
    @Test
    public void timeRunsOutAndSubmits() throws Exception {
        login("student", "student123");
        Activity test = start(new Intent(RuntimeEnvironment.getApplication(), DoTestActivity1.class).putExtra("courseIdInfo", "12")
                .putExtra("selfExamId", "61").putExtra("treeId", "502").putExtra("title", "第一章 线性表 自测")
                .putExtra("getDataByTestId", false));
        await(() -> "/5".equals(text(test, R.id.totalCountId)));
        java.lang.reflect.Field timer = DoTestActivity1.class.getDeclaredField("countTimer");
        timer.setAccessible(true);
        ((CountDownTimer) timer.get(test)).onTick(60050);
        assertEquals("1 分 00 秒", text(test, R.id.tv_timer));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("时间到！", text(test, R.id.tv_timer));
        assertEquals("自测时间已到。点击“确定”交卷。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.icc_dialog_message));
        yes();
        Activity sheet = next(test);
        Activity score = next(sheet);
        assertEquals("0.00", text(score, R.id.fenshu));
        assertEquals("WWWWW", marks(score.findViewById(R.id.gridviewId)));
        assertEquals(3, server.store().area(AreaExam.class).submittedOf(61, 502).size());
    }
}
