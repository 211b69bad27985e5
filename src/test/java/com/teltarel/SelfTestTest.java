/*
 * Drives the self-test screens under Robolectric against the course server's in-memory store, and
 * checks what each screen shows against the attempts kept in AreaExam. Each test enters through
 * the UI (the course tile, a list row, or a course-structure node opened by node) and moves
 * forward with next, reading the screen just started. Several tests then reach into server.store()
 * to read, remove or change an attempt, so the server state and the screens are checked together.
 * startRefusedByServer stops the shared server and restarts it on the same port in finally,
 * because the server field is used again later.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import com.teltarel.ui.DoTestActivity1;
import com.teltarel.ui.DoTestActivity2;
import com.teltarel.ui.DoTestDetailActivity;
import com.teltarel.ui.Resource;
import courseserver.AreaExam;
import courseserver.CourseServer;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking a self-test (list and course-structure paths), its records, and their refusals. */
public class SelfTestTest extends ExamTest {
    @Test
    public void takeFromListSubmitScoreReview() throws Exception {
        Activity course = openCourse(login("student", "student123"), "数据结构");
        click(course, R.id.btn_zice);
        Activity tests = next(course);
        // Page 1 of the list pager holds the running tests; txt_now_num reads 2, the attempts
        // already used, which the records test below shows as "2/3次".
        View row = rowView(pullList(page(tests, R.id.viewpage, 1), R.id.listview), "第一章 线性表 自测");
        assertEquals("2", text(row, R.id.txt_now_num));
        row.findViewById(R.id.txt_zice).performClick();
        Activity test = next(tests);
        await(() -> "/5".equals(text(test, R.id.totalCountId)));
        // Advancing the main looper clock by one second lets the countdown tick once; the seconds
        // are matched loosely as 5\d because the tick may land anywhere in that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(test, R.id.tv_timer), text(test, R.id.tv_timer).matches("29 分 5\\d 秒"));
        // Questions 0 to 3 are answered and question 4 is left blank; choose takes the question
        // index and then option indexes, 0 for A and 1 for B, as the footers below show.
        choose(test, 0, 0);
        choose(test, 1, 0, 1);
        choose(test, 2, 1);
        choose(test, 3, 1, 0);
        click(test, R.id.next);
        Activity sheet = next(test);
        AbsListView grid = sheet.findViewById(R.id.gridviewId);
        assertEquals(5, grid.getCount());
        // Tapping position 4 on the answer sheet jumps back to the fifth question; once
        // result(test, sheet) has run, the test screen's one-based position counter reads 5.
        grid.performItemClick(null, 4, 4);
        result(test, sheet);
        assertEquals("5", text(test, R.id.curentposId));
        click(test, R.id.next);
        sheet = next(test);
        // Because the fifth question is blank, submit asks first, and yes confirms.
        click(sheet, R.id.submitid);
        assertEquals("本次自测还有习题未作答。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.icc_dialog_message));
        yes();
        Activity score = next(sheet);
        assertTrue(test.isFinishing());
        // Three of five right gives 3 / 5 × 100 = 60, shown with two decimals and as the score
        // ring's value; marks reads R or W per question, so RWRRW means questions 2 and 5 were
        // wrong.
        assertEquals("60.00", text(score, R.id.fenshu));
        assertEquals(60, ring(score.findViewById(R.id.sv_score)));
        assertEquals("RWRRW", marks(score.findViewById(R.id.gridviewId)));
        click(score, R.id.checkdetail);
        Activity review = next(score);
        await(() -> "/5".equals(text(review, R.id.totalCountId)));
        // A partial pick on a multiple-choice question counts as wrong, which is why the score
        // stays at 60 rather than giving partial credit.
        assertEquals("正确 ABD 选 AB 回答错误", footer(review, 1));
        // Question 3 was tapped as B then A but shows "AB", so chosen options are listed in option
        // order, not tap order.
        assertEquals("正确 AB 选 AB 回答正确", footer(review, 3));
        click(score, R.id.cuoti);
        Activity wrong = next(score);
        // The wrong-answers view holds only the two W questions, so its index 1 is the unanswered
        // fifth question, shown with an empty choice.
        await(() -> "/2".equals(text(wrong, R.id.totalCountId)));
        assertEquals("正确 B 选  回答错误", footer(wrong, 1));
        // The attempt id arrives on the score screen's intent as a string and is parsed as a long
        // for the store lookup.
        AreaExam.Attempt a = server.store().area(AreaExam.class).attempt(Long.parseLong(score.getIntent().getStringExtra("stuSelfExamInfoId")));
        assertTrue(a.submitted);
        assertEquals(60, a.score);
    }

    /** Opens a course-structure self-test node of course 12 as Chapter does, logged in as the student. */
    static Activity node(String treeId, String name) throws Exception {
        login("student", "student123");
        // The course role ids are set on AgentApplication directly, since no course screen is
        // opened on this path.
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
        // A test with no time limit shows a fixed label in place of the countdown.
        assertEquals("不限时", text(test, R.id.tv_timer));
        AreaExam exams = server.store().area(AreaExam.class);
        AreaExam.Attempt a = null;
        // The loop keeps the last unsubmitted attempt it meets, which is the one the test screen
        // just started when it is the only open attempt.
        for (AreaExam.Attempt x : exams.attempts.values()) if (!x.submitted) a = x;
        // For questions 0 to 2 exactly the correct options are ticked, and for question 3 exactly
        // the wrong ones, so the score comes out as 3 of 4, that is 75.
        for (int i = 0; i < 4; i++) {
            List<AreaExam.Option> o = exams.questions.get(a.questionIds.get(i)).options;
            for (int j = 0; j < o.size(); j++) if (o.get(j).correct != (i == 3)) choose(test, i, j);
        }
        click(test, R.id.next);
        Activity sheet = next(test);
        exams.attempts.remove(a.stuSelfExamInfoId);       // refused: the server's word, and the sheet stays to submit again
        click(sheet, R.id.submitid);
        yes();
        await(() -> "该自测记录不存在".equals(toast()));
        assertFalse(sheet.isFinishing());
        // Putting the same attempt object back lets the second submit succeed and update a, so
        // a.score can be read afterwards.
        exams.attempts.put(a.stuSelfExamInfoId, a);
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
        // Tapping the row itself, rather than its take button, opens the records of that test.
        clickRow(pullList(page(tests, R.id.viewpage, 1), R.id.listview), "第一章 线性表 自测");
        Activity records = next(tests);
        await(() -> "2次".equals(text(records, R.id.txt_fenshu)));
        // Highest, average and lowest of the two stored attempts: (80 + 60) / 2 = 70.
        assertEquals("80.00 70.00 60.00", text(records, R.id.zuigao) + " " + text(records, R.id.pingjun) + " " + text(records, R.id.zuidi));
        // Used attempts, allowed attempts, then the time limit.
        assertEquals("2/3次 30分钟", text(records, R.id.txt_now_num) + text(records, R.id.txt_all_num) + " " + text(records, R.id.txt_time));
        assertTrue(text(records, R.id.txt_longtime).matches("结束时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        AbsListView rows = records.findViewById(R.id.listview);
        assertEquals(2, rows.getCount());
        // The row is found by its score text; this stored attempt's wrong answers differ from the
        // one taken above, with A chosen on the second wrong question instead of nothing.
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
        // getNextStartedActivity reads the queued intent without opening the screen, so only its
        // target class and extras are checked.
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
        // The take button of a test at its attempt limit starts nothing and only shows a toast.
        rowView(running, "1.3 课堂小测").findViewById(R.id.txt_zice).performClick();
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        // Page 2 holds ended tests, whose take button is hidden.
        View ended = rowView(pullList(page(tests, R.id.viewpage, 2), R.id.listview), "期中复习自测");
        assertEquals("已结束", text(ended, R.id.txt_longtime));
        assertEquals(View.GONE, ended.findViewById(R.id.txt_zice).getVisibility());
        assertNull(shadowOf(tests).getNextStartedActivity());
        clickRow(running, "1.3 课堂小测");
        Activity records = next(tests);
        await(() -> "1次".equals(text(records, R.id.txt_fenshu)));
        // Resetting the toasts stops toast() from returning the identical earlier message, so the
        // next check proves that the records screen refuses as well.
        ShadowToast.reset();
        click(records, R.id.txt_zice);
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        rowView((AbsListView) records.findViewById(R.id.listview), "50.00").performClick();
        Activity attempt = next(records);
        await(() -> "50.00".equals(text(attempt, R.id.fenshu)));
        click(attempt, R.id.checkdetail);
        Activity review = next(attempt);
        await(() -> "/2".equals(text(review, R.id.totalCountId)));
        // Hidden correct answers show as empty between the labels, while the right or wrong
        // verdict is still shown.
        assertEquals("正确  选 A 回答正确", footer(review, 0));
        assertEquals("正确  选 A 回答错误", footer(review, 1));
    }

    /** The start screens refuse what the server refuses; the structure's records know an end date that passed. */
    @Test
    public void startRefusedByServer() throws Exception {
        // Five days back at 14:45 local time gives a begin time whose row label is the date plus "
        // 14:45"; the conversion goes through the system zone so the stored millis match the app's
        // local display.
        LocalDateTime afternoon = LocalDate.now().minusDays(5).atTime(14, 45);
        server.store().area(AreaExam.class).attempt(9007).beginTime = afternoon.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Activity res = node("105", "第二章 树");
        clickRow(pullList(res.getWindow().getDecorView(), R.id.list), "期中复习自测");
        Activity records = next(res);
        assertEquals("结束时间：已结束", text(records, R.id.txt_longtime));
        // The row is looked up by that date-and-time label.
        rowView((AbsListView) records.findViewById(R.id.listview), afternoon.toLocalDate() + " 14:45");
        assertEquals(View.GONE, records.findViewById(R.id.txt_zice).getVisibility());
        Intent i = new Intent(res, DoTestActivity2.class).putExtra("courseIdInfo", "12").putExtra("selfExamId", "63")
                .putExtra("treeId", "1013").putExtra("title", "1.3 课堂小测").putExtra("getDataByTestId", true);
        Activity test2 = start(i);
        // A refused start shows the server's message and closes the screen.
        await(test2::isFinishing);
        assertEquals("您的答题次数已达到最高上限，无法继续答题", toast());
        // setClass changes i itself, so from here on i opens DoTestActivity1 for test 62,
        // including in the offline start below.
        Activity test1 = start(i.setClass(res, DoTestActivity1.class).putExtra("selfExamId", "62").putExtra("treeId", "502")
                .putExtra("getDataByTestId", false));
        await(test1::isFinishing);
        assertEquals("获取自测数据失败", toast());
        // The refused start of test 63 added no attempt; that pair still has just one.
        assertEquals(1, server.store().area(AreaExam.class).attemptsOf(63, 502).size());
        int port = server.port();                          // no server at all: the same message, and the screen closes
        server.stop();
        try {
            Activity offline = start(i);
            await(offline::isFinishing);
            assertEquals("获取自测数据失败", toast());
            ShadowToast.reset();
            // The review screen for attempt 9007 closes the same way when its fetch fails.
            Activity review = start(new Intent(res, DoTestDetailActivity.class).putExtra("type", 1).putExtra("stuSelfExamInfoId", "9007"));
            await(review::isFinishing);
            assertEquals("获取自测数据失败", toast());
        } finally {
            // Restarting on the saved port keeps the shared server field usable for later tests,
            // and it runs even when an assertion above fails.
            server = CourseServer.start(port);
        }
    }

    /** The countdown's text under one second of a minute, and the submit when time runs out. */
    @Test
    public void timeRunsOutAndSubmits() throws Exception {
        login("student", "student123");
        // Opened directly with the extras the list would pass, skipping the list screens.
        Activity test = start(new Intent(RuntimeEnvironment.getApplication(), DoTestActivity1.class).putExtra("courseIdInfo", "12")
                .putExtra("selfExamId", "61").putExtra("treeId", "502").putExtra("title", "第一章 线性表 自测")
                .putExtra("getDataByTestId", false));
        await(() -> "/5".equals(text(test, R.id.totalCountId)));
        // countTimer is private, so it is read by reflection to drive one tick by hand.
        java.lang.reflect.Field timer = DoTestActivity1.class.getDeclaredField("countTimer");
        timer.setAccessible(true);
        ((CountDownTimer) timer.get(test)).onTick(60050);
        assertEquals("1 分 00 秒", text(test, R.id.tv_timer));
        // Thirty minutes of looper time runs out the 30-minute countdown and raises the time-up
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("时间到！", text(test, R.id.tv_timer));
        assertEquals("自测时间已到。点击“确定”交卷。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.icc_dialog_message));
        yes();
        // After the dialog is confirmed, the sheet opens and goes on to the score screen with
        // nothing answered.
        Activity sheet = next(test);
        Activity score = next(sheet);
        assertEquals("0.00", text(score, R.id.fenshu));
        assertEquals("WWWWW", marks(score.findViewById(R.id.gridviewId)));
        // Two earlier submitted attempts of test 61 plus this one make 3.
        assertEquals(3, server.store().area(AreaExam.class).submittedOf(61, 502).size());
    }
}
