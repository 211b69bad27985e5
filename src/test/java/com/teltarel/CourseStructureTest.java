/*
 * Drives the course structure screen opened for a student and checks what each kind of node does.
 * The first test walks the expandable tree through three levels, checking that a folder group only
 * expands while a leaf starts Resource with its node's ids. The second test taps one group of each
 * type and reads the screen and extras each one starts. It then opens a second course, where the
 * Q&A node leads to a single list and the header link opens the whole course.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.Resource;
import com.teltarel.ui.newActivity.AnsweringQuestionActivity;
import com.teltarel.ui.newActivity.AnsweringQuestionListActivity;
import com.teltarel.ui.newActivity.CardListActivity;
import com.teltarel.ui.newActivity.DiscussListActivity;
import com.teltarel.ui.newActivity.TeacherNewsActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** The course structure (Chapter) and where each node type leads. */
public class CourseStructureTest extends ContentTest {

    @Test
    public void studentOpensTheThreeLevelStructureAndANode() throws Exception {
        Chapter c = studentChapter();
        ExpandableListView list = c.mPullRefreshListView;
        // Nine top-level groups are expected for course 12.
        assertEquals(9, list.getExpandableListAdapter().getGroupCount());
        // 第二章 (a folder) opens nothing itself; its arrow shows 2.1 and 2.2, and 2.2's arrow 2.2.1
        tapGroup(c, "第二章 树");
        // Tapping a folder group must not start any screen.
        assertNull(shadowOf(c).getNextStartedActivity());
        // The group is expanded through the list itself, so the next rows are bound without
        // relying on the tap.
        list.expandGroup(1);
        // settle keeps polling until the second-level row is bound, since expansion is not
        // immediate.
        View second = settle(() -> withText(list, "2.2 二叉树"));
        ((View) second.getParent()).findViewById(R.id.selectdid).performClick();
        // The third level appears only after the arrow of 2.2 is clicked, so this waits for it in
        // the same way.
        View third = settle(() -> withText(list, "2.2.1 遍历练习"));
        third.performClick();
        // started reads the intent the chapter screen launched and expects it to target Resource.
        Intent i = started(c, Resource.class);
        // treeId carries the leaf's own node id and courseInfoId the course, both as strings.
        assertEquals("10221", i.getStringExtra("treeId"));
        assertEquals("12", i.getStringExtra("courseInfoId"));
        assertEquals("2.2.1 遍历练习", i.getStringExtra("name"));
        // The intent is also launched, so Resource must start with exactly these extras.
        assertNotNull(start(i));
    }

    @Test
    public void eachNodeTypeOpensItsScreen() throws Exception {
        Chapter c = studentChapter();
        tapGroup(c, "课程资料");
        assertEquals("103", started(c, Resource.class).getStringExtra("treeId"));
        tapGroup(c, "课程公告");
        // TeacherNewsActivity is launched first, and its treeId is then read from the started
        // screen's own intent.
        assertEquals("106", start(started(c, TeacherNewsActivity.class)).getIntent().getStringExtra("treeId"));
        tapGroup(c, "在线答疑");
        Intent qa = started(c, AnsweringQuestionListActivity.class);
        assertEquals("107", qa.getStringExtra("treeId"));
        // The default passed is true, so the check fails unless the extra is present and
        // explicitly false.
        assertFalse(qa.getBooleanExtra("isTeacher", true));
        start(qa);
        tapGroup(c, "讨论区");
        Intent boards = started(c, DiscussListActivity.class);
        assertEquals("108", boards.getStringExtra("treeId"));
        assertFalse(boards.getBooleanExtra("isTeacher", true));
        start(boards);
        tapGroup(c, "学习卡片");
        Intent cards = started(c, CardListActivity.class);
        assertEquals("109", cards.getStringExtra("treeId"));
        // isList is likewise required to be present and false, because the default given is true.
        assertFalse(cards.getBooleanExtra("isList", true));
        // course 15's Q&A node has no menu: the single list
        Intent other = new Intent(c, Chapter.class).putExtra("courseInfoId", "15").putExtra("title", "操作系统");
        // The first chapter is unregistered from the default EventBus so that only the new screen
        // remains a subscriber.
        EventBus.getDefault().unregister(c);
        Chapter c15 = chapter(start(other));
        tapGroup(c15, "课程答疑");
        start(started(c15, AnsweringQuestionActivity.class));
        // 全部资源 (the header) opens the whole course and closes the structure
        withText(c15.getWindow().getDecorView(), "全部资源").performClick();
        // The header click also finishes the course 15 structure screen.
        assertTrue(c15.isFinishing());
        Intent all = started(c15, Resource.class);
        // treeId "0" stands for the whole course, not one node.
        assertEquals("0", all.getStringExtra("treeId"));
        assertEquals("15", all.getStringExtra("courseInfoId"));
    }
}
