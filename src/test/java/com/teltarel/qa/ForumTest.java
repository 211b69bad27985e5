/*
 * Exercises the discussion forum screens against the test server and checks both what the views
 * show and what the server's forum area holds afterwards. forum() gives the AreaForum area of
 * server.store(). Tests put extra boards and posts into it before starting, and read likes and
 * deletions from it after UI actions. The steps come from QaBase: rows and pullUp for paging, row
 * and tap for binding and tapping items, and send, attach, popup and yes for compose screens,
 * menus and confirm dialogs.
 */
package com.teltarel.qa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.ui.newActivity.CardDetailActivity;
import com.teltarel.ui.newActivity.DiscussListActivity;
import com.teltarel.ui.newActivity.ViewTheReplyActivity;
import courseserver.AreaForum;
import java.io.File;
import java.nio.file.Files;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Boards, posts with paging and search, detail, new post and replies, likes, deletes. */
public class ForumTest extends QaBase {
    private static AreaForum forum() {
        return server.store().area(AreaForum.class);
    }

    /** Teacher: the 讨论 tile's boards, board 61's posts by pages, search by name. */
    @Test
    public void teacherBoardsPagesAndSearch() throws Exception {
        for (int i = 1; i <= 8; i++) {   // older posts of 王老师: twelve in board 61, two pages
            AreaForum.Post p = new AreaForum.Post();
            p.forumPostsId = 7900 + i;
            p.discussionBoardsId = 61;
            p.createUserId = 3;
            p.postContent = "旧帖" + i;
            // Each post is dated i + 10 days before the server's clock, so i = 8 is 18 days old,
            // the oldest, and ends up as row 11 after paging.
            p.createTime = server.store().now() - (10L + i) * 86400000L;
            forum().posts.put(p.forumPostsId, p);
        }
        for (int i = 1; i <= 8; i++) {   // eight more boards of course 12: twelve, two pages
            AreaForum.Board b = new AreaForum.Board();
            b.discussionBoardsId = 6900 + i;
            b.courseInfoId = 12;
            b.boardsTitle = "板块" + i;
            // Sort values 101 to 108 follow the seeded boards, which is why the eighth board is
            // expected as the last of the twelve rows.
            b.sort = 100 + i;
            forum().boards.put(b.discussionBoardsId, b);
        }
        Activity course = enterCourse("teacher", "teacher123");
        click(course, R.id.taolun);
        Activity boards = next(course);
        // The first page stops at ten rows; the pull-up asks for the next page, and rows then
        // waits until twelve are shown.
        ListView bl = rows(boards.findViewById(R.id.listview), 10);
        pullUp(boards.findViewById(R.id.listview));
        rows(boards.findViewById(R.id.listview), 12);
        // An exact count of twelve also shows that the second page was appended without repeating
        // rows.
        assertEquals(12, count(bl));
        assertEquals("板块8", text(row(bl, 11), R.id.tv_name));
        tap(bl, 0);
        FragmentActivity posts = next(boards);
        // Tab 0 is the fragment whose position argument is 0.
        View pl = tab(posts, 0).findViewById(R.id.listview);
        ListView lv = rows(pl, 10);
        pullUp(pl);
        rows(pl, 12);
        assertEquals("旧帖8", text(row(lv, 11), R.id.tv_content));

        click(posts, R.id.btn_right);
        Activity search = next(posts);
        EditText box = search.findViewById(R.id.txt_content);
        box.setText("王五");
        click(search, R.id.txt_btn);
        ListView found = rows(search.findViewById(R.id.listview), 1);
        assertEquals(1, count(found));   // 702
        // After the box is emptied, the flow layout's first tag holds the term just searched.
        box.setText("");
        ViewGroup tags = search.findViewById(R.id.id_flowlayout);
        assertEquals("王五", text(tags.getChildAt(0), R.id.tv_label));
    }

    /** Teacher on post 701: unlike and like, a reply, a reply to a reply, the original, delete reply and post. */
    @Test
    public void teacherPostDetail() throws Exception {
        Activity course = enterCourse("teacher", "teacher123");
        click(course, R.id.taolun);
        Activity boards = next(course);
        tap(rows(boards.findViewById(R.id.listview), 4), 0);
        FragmentActivity posts = next(boards);
        ListView lv = rows(tab(posts, 0).findViewById(R.id.listview), 4);
        row(lv, 0).findViewById(R.id.ll_content).performClick();
        Activity detail = next(posts);
        EventBus.getDefault().post(new BaseEventBean(CardDetailActivity.REFRESH_DATA));   // two reloads at once
        EventBus.getDefault().post(new BaseEventBean(CardDetailActivity.REFRESH_DATA));
        ListView dl = rows(detail.findViewById(R.id.listview), 4);   // 701 with 711, 712, 713
        Thread.sleep(300);   // time for both answers
        // Idling the main looper runs the callbacks of both answers, so the count of four shows
        // that the two overlapping reloads did not double the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, count(dl));

        // top is the store's own Post, so the waits below see its likedBy change as the requests
        // arrive.
        AreaForum.Post top = forum().posts.get(701L);
        // User 3 already likes 701, so the first tap unlikes it (2 to 1) and the second likes it
        // again (1 to 2).
        row(dl, 0).findViewById(R.id.ll_zan).performClick();
        await(() -> !top.likedBy.contains(3L));
        await(() -> text(row(dl, 0), R.id.tv_zan).equals("1"));
        row(dl, 0).findViewById(R.id.ll_zan).performClick();
        await(() -> text(row(dl, 0), R.id.tv_zan).equals("2"));
        assertTrue(top.likedBy.contains(3L));

        click(detail, R.id.tv_question);
        send(next(detail), "已更新笔记。");
        await(() -> "回帖成功".equals(toast()));
        // The new reply makes five rows: the post and four replies.
        assertEquals(5, count(rows(detail.findViewById(R.id.listview), 5)));
        row(dl, 3).findViewById(R.id.tv_huifu).performClick();        // 713 by 王五
        send(next(detail), "不客气。");
        await(() -> count(dl) == 6);
        // Index 4 is the fifth reply, the one just sent to 713; it records the reply prefix and
        // the id it answers.
        AreaForum.Post answer = forum().repliesOf(701).get(4);
        assertEquals("回复 王五：", answer.replaceUser);
        assertEquals(713, answer.replyPostId);

        row(dl, 2).findViewById(R.id.tv_original).performClick();      // 712 answers 711
        Activity original = next(detail);
        assertEquals(ViewTheReplyActivity.class, original.getClass());
        // The replied post loads after the screen opens, so the test waits for its author name.
        await(() -> text(original.getWindow().getDecorView(), R.id.tv_name).equals("王老师"));

        row(dl, 3).findViewById(R.id.tv_delete_question).performClick();
        yes();
        await(() -> "删除成功".equals(toast()));
        assertNull(forum().posts.get(713L));
        // Six rows less the deleted reply leaves five.
        assertEquals(5, count(dl));

        click(detail, R.id.btn_right);
        // The delete entry sits in a popup window over the activity, not in its own view tree.
        popup(detail, R.id.tv_delete).performClick();
        yes();
        await(detail::isFinishing);
        assertNull(forum().posts.get(701L));
        Thread.sleep(300);   // time for a reload the deletion must not start
        shadowOf(Looper.getMainLooper()).idle();
        // The last toast is still the deletion's.
        assertEquals("删除成功", toast());
    }

    /** Student (a structure node's boards): a new post with an attachment, served back from the list. */
    @Test
    public void studentPostsWithAttachment() throws Exception {
        Activity course = enterCourse("student", "student123");
        // Opens the board list the way a structure node does, with treeId 108 and isTeacher false,
        // instead of through the course tile.
        Activity boards = start(new Intent(course, DiscussListActivity.class)
                .putExtra("treeId", "108").putExtra("isTeacher", false));
        ListView bl = rows(boards.findViewById(R.id.listview), 3);
        assertEquals(3, count(bl));
        tap(bl, 0);
        FragmentActivity posts = next(boards);
        // The Fragment itself is kept because lastDownload reads its downloadId field.
        Fragment list = fragment(posts, 0);
        ListView lv = rows(list.getView().findViewById(R.id.listview), 4);
        list.getView().findViewById(R.id.tv_question).performClick();
        Activity compose = next(posts);
        assertEquals("发帖", text(compose.getWindow().getDecorView(), R.id.tv_title));
        // A 300-byte file in external storage, where the picker lists files; its name is written
        // at the start, so the content is not all zero bytes.
        File f = file("plan.doc", 300);
        attach(compose, "plan.doc");
        send(compose, "复习计划");
        await(() -> "发帖成功".equals(toast()));
        // The four seeded posts plus the new one.
        await(() -> count(lv) == 5);
        View mine = row(lv, 1);                                      // after the set-top post
        assertEquals("复习计划", text(mine, R.id.tv_content));
        mine.findViewById(R.id.tv_enclosure).performClick();
        yes();
        // The address handed to the DownloadManager is fetched from the server, and its bytes must
        // equal the local file, which shows the upload reached the server intact.
        assertArrayEquals(Files.readAllBytes(f.toPath()), fetch(lastDownload(posts, list)));
        // In the store the new post is second among board 61's top-level posts, and its author is
        // the student, user 7.
        assertEquals(7, forum().topPosts(61).get(1).createUserId);

        row(lv, 3).findViewById(R.id.ll_zan).performClick();        // 703, liked by 张三
        // The student already liked 703, so this tap unlikes it: the count falls to 0 and id 7
        // leaves likedBy.
        await(() -> text(row(lv, 3), R.id.tv_zan).equals("0"));
        assertFalse(forum().posts.get(703L).likedBy.contains(7L));
    }
}
