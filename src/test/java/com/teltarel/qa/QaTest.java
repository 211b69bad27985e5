/*
 * Drives the question-and-answer screens against the test server and checks the views together
 * with the server's AreaQa store, reached through qa(). The teacher test reads the tab titles with
 * their counts and pages the all-questions tab. It answers question 802 with an attachment,
 * downloads that attachment back, closes the question and deletes another one. The student test
 * opens a structure node's list, asks, presses the same-question button and deletes its own
 * question and another answer. The search test covers search by the asker's name and the search
 * history tags.
 */
package com.teltarel.qa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.teltarel.R;
import com.teltarel.ui.newActivity.AnsweringQuestionActivity;
import com.teltarel.ui.newActivity.AnsweringQuestionListActivity;
import courseserver.AreaQa;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Q&amp;A lists, detail, asking and answering with an attachment, me-too, close and delete, search. */
public class QaTest extends QaBase {
    private static AreaQa qa() {
        return server.store().area(AreaQa.class);
    }

    /** Teacher: the 答疑 tile's tabs with counts, an answer with an attachment, close and delete. */
    @Test
    public void teacherAnswersClosesAndDeletes() throws Exception {
        Activity course = enterCourse("teacher", "teacher123");
        click(course, R.id.dayi);
        FragmentActivity list = next(course);
        ViewPager pager = list.findViewById(R.id.viewpager);
        // Tab titles carry counts from the server, so the test waits for one of them before
        // reading all five; each title is followed by a space, including the last.
        await(() -> pager.getAdapter().getPageTitle(1).equals("所有问题(11)"));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 5; i++) titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
        assertEquals("待回答(7) 所有问题(11) 常见问题(2) 我的提问(0) 我的回答(3) ", titles.toString());
        View all = tab(list, 1).findViewById(R.id.listview);
        ListView lv = rows(all, 10);
        pullUp(all);
        // Ten rows on the first page, then the pull-up brings the eleventh, matching the count of
        // 11 in the tab title.
        rows(all, 11);

        row(lv, 9).findViewById(R.id.ll_content).performClick();   // question 802, no answer yet
        Activity detail = next(list);
        // Before the answer, the detail list holds only the question.
        ListView dl = rows(detail.findViewById(R.id.listview), 1);
        click(detail, R.id.tv_question);
        Activity compose = next(detail);
        File f = file("stack.txt", 100);
        attach(compose, "stack.txt");
        // The chosen name on the compose screen shows that the picker's result was passed back.
        assertEquals("stack.txt", text(compose.getWindow().getDecorView(), R.id.tv_enclosure));
        send(compose, "用数组实现。");
        await(() -> "回复成功".equals(toast()));
        AreaQa.Answer a = qa().answersOf(802).get(0);
        assertTrue(a.answerContent.contains("用数组实现。"));

        rows(detail.findViewById(R.id.listview), 2);
        row(dl, 1).findViewById(R.id.tv_enclosure).performClick();
        yes();
        // Here the activity itself is the holder of downloadId.
        assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(lastDownload(detail, detail)));

        click(detail, R.id.btn_right);
        popup(detail, R.id.tv_close).performClick();
        yes();
        await(() -> "关闭成功".equals(toast()));
        // A closed question has questionState false in the store.
        assertFalse(qa().questions.get(802L).questionState);

        await(() -> text(row(lv, 0), R.id.tv_content).startsWith("期末考试"));   // 811
        row(lv, 0).findViewById(R.id.tv_delete_question).performClick();
        yes();
        await(() -> "删除成功".equals(toast()));
        assertNull(qa().questions.get(811L));
    }

    /** Student (a structure node's Q&amp;A): asks, presses 同问, deletes the own question and answer. */
    @Test
    public void studentAsksMeTooAndDeletesOwn() throws Exception {
        Activity course = enterCourse("student", "student123");
        FragmentActivity list = start(new Intent(course, AnsweringQuestionListActivity.class)
                .putExtra("treeId", "107").putExtra("isTeacher", false));
        View tab = tab(list, 1);
        ListView lv = rows(tab.findViewById(R.id.listview), 10);
        tab.findViewById(R.id.tv_question).performClick();
        Activity compose = next(list);
        assertEquals("提问", text(compose.getWindow().getDecorView(), R.id.tv_title));
        send(compose, "什么是红黑树？");
        await(() -> "提问成功".equals(toast()));
        // The newest question of course 12 is the one just asked, by user 7.
        AreaQa.Question mine = qa().questionsOf(12).get(0);
        assertEquals(7, mine.createUserId);
        await(() -> text(row(lv, 0), R.id.tv_content).equals("什么是红黑树？"));

        row(lv, 6).findViewById(R.id.tv_together).performClick();     // 806, asked by 赵六
        // The label now counts the student's press.
        await(() -> text(row(lv, 6), R.id.tv_together).equals("同问 1"));
        assertTrue(qa().questions.get(806L).sameBy.contains(7L));

        row(lv, 0).findViewById(R.id.tv_delete_question).performClick();
        yes();
        await(() -> "删除成功".equals(toast()));
        assertNull(qa().questions.get(mine.courseQuestionId));
        assertEquals(9, count(lv));

        row(lv, 6).findViewById(R.id.ll_content).performClick();     // 805, answered by 张三
        Activity detail = next(list);
        ListView dl = rows(detail.findViewById(R.id.listview), 2);
        row(dl, 1).findViewById(R.id.tv_delete_question).performClick();
        yes();
        // Only the question is left once the answer row is gone.
        await(() -> count(dl) == 1);
        assertNull(qa().answers.get(904L));
    }

    /** A node's single list: its search finds questions by the asker's name and keeps the history. */
    @Test
    public void searchByPersonKeepsHistory() throws Exception {
        Activity course = enterCourse("student", "student123");
        Activity qaNode = start(new Intent(course, AnsweringQuestionActivity.class)
                .putExtra("treeId", "107").putExtra("isTeacher", false));
        rows(qaNode.findViewById(R.id.listview), 10);
        // This single-list screen hides the ask button.
        assertEquals(View.GONE, qaNode.findViewById(R.id.tv_question).getVisibility());
        click(qaNode, R.id.btn_right);
        Activity search = next(qaNode);
        EditText box = search.findViewById(R.id.txt_content);
        box.setText("王五");
        click(search, R.id.txt_btn);
        ListView found = rows(search.findViewById(R.id.listview), 3);
        assertEquals(3, count(found));
        // Emptying the box shows the history tags, and the first tag is the term just searched.
        box.setText("");
        android.view.ViewGroup tags = search.findViewById(R.id.id_flowlayout);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("王五", text(tags.getChildAt(0), R.id.tv_label));
        tags.getChildAt(0).performClick();
        // Tapping a tag hides the tag layout; the list still holds the three results afterwards.
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(3, count(rows(search.findViewById(R.id.listview), 3)));
    }
}
