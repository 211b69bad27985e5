/*
 * Checks both score screens for the 数据结构 course. A student opens their own score card from the
 * course screen. A teacher opens the course table, narrows it by role, score band, group and
 * search, then opens one student's card. Each list is compared as one string, with fields joined
 * by spaces and each row ended by |.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import org.junit.Test;

/** My scores and the course's scores. */
public class ScoresTest extends ExamTest {

    @Test
    public void myScores() throws Exception {
        Activity course = openCourse(login("student", "student123"), "数据结构");
        click(course, R.id.btn_chengji);
        Activity card = next(course);
        await(() -> text(card, R.id.txt_name).equals("张三"));
        // Joins rank 1, score 68.13 and the ring's value 68 with spaces into one string.
        assertEquals("1 68.13 68", text(card, R.id.txt_mingci) + " " + text(card, R.id.txt_fenshu) + " " + ring(card.findViewById(R.id.round)));
        assertEquals("签到 30% 66.67|自测 50% 76.25|投票问卷 20% 50|",
                rows(card.findViewById(R.id.listview), R.id.txt_content, R.id.baifenbi, R.id.fenshu));
    }

    @Test
    public void courseScoresWithFilters() throws Exception {
        Activity course = openCourse(login("teacher", "teacher123"), "数据结构");
        click(course, R.id.chengji);
        Activity table = next(course);
        AbsListView l = pullList(table.getWindow().getDecorView(), R.id.listview);
        rowView(l, "张三");
        assertEquals("学生", text(table, R.id.txt_show_juese));
        assertEquals("张三 68.1 1|王五 36.2 2|李四 32.5 3|", rows(l, R.id.txt_name, R.id.txt_fenshu, R.id.txt_mingci));
        click(table, R.id.txt_juese);
        // pick chooses by position in the dialog: position 1 switches to the second role, as the
        // role label then shows, and position 0 returns to students.
        pick(R.id.listview, 1);
        rowView(l, "赵六");
        assertEquals("旁听生", text(table, R.id.txt_show_juese));
        click(table, R.id.txt_juese);
        pick(R.id.listview, 0);
        rowView(l, "王五");
        click(table, R.id.fenshuduan);
        // The second band drops 张三 at 68.1 and keeps 王五 at 36.2 and 李四 at 32.5.
        pick(R.id.gridview, 1);
        assertEquals("王五|李四|", rows(l, R.id.txt_name));
        click(table, R.id.xiaozu);
        pick(R.id.listview, 0);
        await(() -> "张三|李四|".equals(rows(l, R.id.txt_name)));
        search(table, R.id.img_search, "assistant");
        await(() -> "李四|".equals(rows(l, R.id.txt_name)));
        clickRow(l, "李四");
        Activity card = next(table);
        await(() -> text(card, R.id.txt_name).equals("李四"));
        // The card opened from the table matches that row: rank 3 and score 32.5.
        assertEquals("3 32.5", text(card, R.id.txt_mingci) + " " + text(card, R.id.txt_fenshu));
    }
}
