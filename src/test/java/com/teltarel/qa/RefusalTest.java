/*
 * Drives the student through two refusals: a tap on a locked forum row must only raise a toast and
 * start no screen, and the attachment picker must drop an executable and a file one byte over 25
 * MB while keeping one of exactly 25 MB.
 */
package com.teltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.teltarel.R;
import com.teltarel.ui.newActivity.AnsweringActivity;
import com.teltarel.ui.newActivity.DiscussListActivity;
import java.util.List;
import org.junit.Test;

/** What Q&amp;A and the forum refuse: a locked board, an executable attachment, a file over 25 MB. */
public class RefusalTest extends QaBase {
    @Test
    public void lockedBoardAndAttachments() throws Exception {
        Activity course = enterCourse("student", "student123");
        Activity boards = start(new Intent(course, DiscussListActivity.class)
                .putExtra("treeId", "108").putExtra("isTeacher", false));
        tap(rows(boards.findViewById(R.id.listview), 3), 2);          // board 63, locked
        assertEquals("模块已被锁定", toast());
        assertNull(shadowOf(boards).getNextStartedActivity());

        Activity compose = start(new Intent(course, AnsweringActivity.class).putExtra("pageType", 2));
        file("run.sh", 10);
        // 25L * 1024 * 1024 is 26,214,400 bytes, so big.pdf at 26,214,401 is one byte over and
        // ok.pdf sits exactly on the limit, which must still be accepted.
        file("big.pdf", 25L * 1024 * 1024 + 1);
        file("ok.pdf", 25L * 1024 * 1024);
        List<String> shown = attach(compose, "run.sh");
        assertTrue(shown.contains("ok.pdf"));
        assertFalse(shown.contains("big.pdf"));
        assertEquals("该文件类型不支持上传", toast());
        assertEquals(View.GONE, compose.findViewById(R.id.tv_delete_enclosure).getVisibility());
    }
}
