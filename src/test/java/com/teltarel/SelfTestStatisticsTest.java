/*
 * Follows a teacher through self-test statistics: the course's test list, one test's result
 * screen, its per-question and per-student screens, and a single attempt. The second test starts
 * the result screen directly with a role id. It then removes an attempt from the AreaExam store
 * and refreshes, and returns zero scores twice. Headline counts, band counts and joined row
 * strings are checked against what the store holds.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import com.teltarel.ui.newActivity.TeacherSelfTestResultActivity;
import courseserver.AreaExam;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Self-test statistics per test, question and student. */
public class SelfTestStatisticsTest extends ExamTest {

    /**
     * Joins the five band counts of a tab with spaces, with txt_center's text first whenever
     * center is non-null; the argument's value is only tested against null. trim drops the
     * trailing space, so the first tab gives "测试4次 1/3人 0/3人 1/3人 0/3人 1/3人".
     */
    static String bands(View tab, String center) {
        StringBuilder b = new StringBuilder(center == null ? "" : text(tab, R.id.txt_center) + " ");
        int[] ids = {R.id.renshu1, R.id.renshu2, R.id.renshu3, R.id.renshu4, R.id.renshu5};
        for (int id : ids) b.append(text(tab, id)).append(' ');
        return b.toString().trim();
    }

    @Test
    public void statisticsPerTestQuestionAndStudent() throws Exception {
        Activity course = openCourse(login("teacher", "teacher123"), "数据结构");
        click(course, R.id.zice);
        Activity tests = next(course);
        // The test list is on pager page 1, and searching narrows it to three rows.
        AbsListView running = pullList(page(tests, R.id.viewpage, 1), R.id.listview);
        rowView(running, "1.3 课堂小测");
        search(tests, R.id.img_search, "线性表");
        await(() -> running.getAdapter().getCount() == 3);
        // The statistics link inside the row opens the result screen, not a tap on the row itself.
        rowView(running, "第一章 线性表 自测").findViewById(R.id.txt_zice).performClick();
        Activity result = next(tests);
        await(() -> "参与3人，共测试4次。".equals(text(result, R.id.txt_renshu)));
        assertEquals("学生", text(result, R.id.txt_show_juese));
        // There are three participants, one in each of bands one, three and five, with four
        // attempts in all because one student tested twice.
        assertEquals("测试4次 1/3人 0/3人 1/3人 0/3人 1/3人", bands(page(result, R.id.viewpage, 0), ""));
        ((ViewPager) result.findViewById(R.id.viewpage)).setCurrentItem(1);
        // This tab has no center label, so passing null leaves it out.
        assertEquals("1/3人 0/3人 0/3人 1/3人 1/3人", bands(page(result, R.id.viewpage, 1), null));
        click(result, R.id.txt_juese);
        pick(R.id.listview, 1);
        // Role position 1 leaves one participant with one attempt, and position 0 restores three
        // participants and four attempts.
        await(() -> "参与1人，共测试1次。".equals(text(result, R.id.txt_renshu)));
        assertEquals("旁听生", text(result, R.id.txt_show_juese));
        click(result, R.id.txt_juese);
        pick(R.id.listview, 0);
        await(() -> "参与3人，共测试4次。".equals(text(result, R.id.txt_renshu)));

        click(result, R.id.txt_shiti);
        Activity questions = next(result);
        await(() -> "/5".equals(text(questions, R.id.totalCountId)));
        assertEquals("30分钟", text(questions, R.id.tv_timer));
        AbsListView options = page(questions, R.id.question_pager, 0).findViewById(R.id.gridview);
        // The first question's option shares of 75% and 25% fit 3 and 1 of the four attempts.
        assertEquals("A 75%|B 25%|C 0%|D 0%|", rows(options, R.id.xuhao, R.id.baifenbi));
        click(questions, R.id.txt_datika);
        Activity sheet = next(questions);
        ((AbsListView) sheet.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        // Grid item 2 on the answer sheet returns to the question screen at question 3, since
        // sheet positions count from 0.
        result(questions, sheet);
        assertEquals("3", text(questions, R.id.curentposId));

        click(result, R.id.txt_xuesheng);
        Activity students = next(result);
        AbsListView people = pullList(students.getWindow().getDecorView(), R.id.listview);
        rowView(people, "张三");
        assertEquals("本次自测参与3人，共测试4次。", text(students, R.id.txt_renshu));
        // 张三 tested twice, so his highest, average and lowest scores are 80, 70 and 60. The others
        // tested once, so their three scores are equal.
        assertEquals("张三 2 80 70 60|李四 1 100 100 100|王五 1 0 0 0|",
                rows(people, R.id.txt_name, R.id.txt_cishu, R.id.txt_fenshu1, R.id.txt_fenshu2, R.id.txt_fenshu3));
        search(students, R.id.img_search, "张");
        await(() -> "张三|".equals(rows(people, R.id.txt_name)));
        clickRow(people, "张三");
        Activity person = next(students);
        assertEquals("张三 2 80.00 70.00 60.00", text(person, R.id.txt_name) + " " + text(person, R.id.txt_cishu) + " "
                + text(person, R.id.zuigao) + " " + text(person, R.id.pingjun) + " " + text(person, R.id.zuidi));
        rowView((AbsListView) person.findViewById(R.id.listview), "80.00").performClick();
        Activity attempt = next(person);
        await(() -> "80.00".equals(text(attempt, R.id.fenshu)));
        assertEquals("RRRRW", marks(attempt.findViewById(R.id.gridviewId)));
    }

    /** The screen asks first for the role it is given; refresh reloads; zero scores go back with their count. */
    @Test
    public void roleGivenRefreshAndReturnZeroScores() throws Exception {
        login("teacher", "teacher123");
        // courseRoleId 123 makes the screen open on that role, with one participant and one
        // attempt.
        Activity result = start(new Intent(RuntimeEnvironment.getApplication(), TeacherSelfTestResultActivity.class)
                .putExtra("selfExamId", "61").putExtra("courseRoleId", "123").putExtra("courseInfoId", "12")
                .putExtra("title", "第一章 线性表 自测"));
        await(() -> "参与1人，共测试1次。".equals(text(result, R.id.txt_renshu)));
        assertEquals("旁听生", text(result, R.id.txt_show_juese));
        click(result, R.id.txt_juese);
        pick(R.id.listview, 0);
        await(() -> "参与3人，共测试4次。".equals(text(result, R.id.txt_renshu)));
        AreaExam exams = server.store().area(AreaExam.class);
        // After removing attempt 9002 and refreshing, attempts drop from 4 to 3 while participants
        // stay at 3, so that attempt belonged to a student who has another.
        exams.attempts.remove(9002L);
        click(result, R.id.btn_right);
        await(() -> "参与3人，共测试3次。".equals(text(result, R.id.txt_renshu)));
        // Returning zero scores through the dialog's txt_laoshi option removes one participant and
        // their attempt, taking 3 people and 3 attempts down to 2 and 2.
        click(result, R.id.txt_linfen);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_laoshi).performClick();
        await(() -> "参与2人，共测试2次。".equals(text(result, R.id.txt_renshu)));
        assertEquals("退回成功", toast());
        assertEquals("测试2次 0/2人 1/2人 0/2人 0/2人 1/2人", bands(page(result, R.id.viewpage, 0), ""));
        // No attempts remain for test 61 and id 505 in the store, so the return deleted them.
        assertEquals(0, exams.attemptsOf(61, 505).size());
        // With no zero scores left, a second return is refused with a toast.
        click(result, R.id.txt_linfen);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_laoshi).performClick();
        await(() -> "没有可退回的数据".equals(toast()));
    }
}
