/*
 * Checks the course announcement screens for teacher and student against the test server.
 * moreNotices adds nine older announcements of course 12, so the lists need a second page. The
 * first of them holds an img tag pointing at image() on the local server. The teacher test pages
 * through, opens the oldest notice, checks the end-of-list toast and opens a structure node's
 * list. The student test pages the course home and calls the detail WebView's JavaScript bridge
 * the way a page script would, opening the picture viewer.
 */
package com.teltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.teltarel.R;
import com.teltarel.ui.newActivity.PhotoViewActivity;
import com.teltarel.ui.newActivity.TeacherNewsActivity;
import courseserver.Model;
import java.lang.reflect.Method;
import org.junit.Test;

/** Course announcements, teacher and student, paging, detail and its pictures. */
public class NoticeTest extends QaBase {
    /** Nine more announcements of course 12, older than the seed's: twelve visible, two pages. */
    private static void moreNotices() {
        // Notice i is dated 30 + i days back: i = 1 is the newest of the added ones and comes
        // right after the three seeded notices (row 3), and i = 9 is the oldest (row 11).
        for (int i = 1; i <= 9; i++) {
            Model.CourseAnnouncement a = new Model.CourseAnnouncement();
            a.courseAnnouncementId = 9000 + i;
            a.courseInfoId = 12;
            a.announcementTitle = "通知" + i;
            a.announcementContent = i == 1 ? "<p>见图<img src=\"" + image() + "\"></p>" : "<p>第" + i + "条</p>";
            a.createTime = server.store().now() - (30L + i) * 86400000L;
            server.store().courseAnnouncements.put(a.courseAnnouncementId, a);
        }
    }

    /**
     * Built from the server's port, so both the notice's HTML and the viewer's path point at the
     * running test server.
     */
    private static String image() {
        return "http://127.0.0.1:" + server.port() + "/ICourseFiles/res/12/408.jpg";
    }

    /** Teacher: the 消息 tile lists page 1, a pull-up appends page 2 and a tap opens that notice. */
    @Test
    public void teacherPagesThroughNotices() throws Exception {
        moreNotices();
        Activity course = enterCourse("teacher", "teacher123");
        click(course, R.id.xiaoxi);
        Activity news = next(course);
        ListView lv = rows(news.findViewById(R.id.listview), 10);
        // Exactly ten rows shows the first page holds ten.
        assertEquals(10, count(lv));
        pullUp(news.findViewById(R.id.listview));
        rows(news.findViewById(R.id.listview), 12);
        tap(lv, 11);
        Activity detail = next(news);
        assertEquals("通知9", ((TextView) detail.findViewById(R.id.chapter)).getText().toString());
        // A pull-up after all twelve are loaded adds nothing and shows the end toast instead.
        pullUp(news.findViewById(R.id.listview));
        assertEquals("已全部加载完成", toast());
        assertEquals(12, count(lv));

        // A structure node's announcements (Chapter starts the screen with the node's treeId).
        Activity node = start(new Intent(course, TeacherNewsActivity.class).putExtra("treeId", "106"));
        // Node 106 has two announcements of its own.
        ListView nl = rows(node.findViewById(R.id.listview), 2);
        assertEquals(2, count(nl));
    }

    /** Student: the course home's list pages too; a picture in a notice opens the picture viewer. */
    @Test
    public void studentNoticePictureOpensViewer() throws Exception {
        moreNotices();
        Activity course = enterCourse("student", "student123");
        // For a student the course home itself holds the announcement list.
        ListView lv = rows(course.findViewById(R.id.listview), 10);
        pullUp(course.findViewById(R.id.listview));
        rows(course.findViewById(R.id.listview), 12);
        tap(lv, 3);
        Activity detail = next(course);
        assertEquals("通知1", ((TextView) detail.findViewById(R.id.chapter)).getText().toString());
        WebView web = detail.findViewById(R.id.content);
        // The bridge object is looked up by the name the WebView registered it under; reflection
        // is used because its class is only known at run time, and setAccessible covers a class
        // that is not public.
        Object js = shadowOf(web).getJavascriptInterface("jsCallJavaObj");
        Method show = js.getClass().getMethod("showBigImg", String.class);
        show.setAccessible(true);
        show.invoke(js, image());
        Activity photo = next(detail);
        assertEquals(PhotoViewActivity.class, photo.getClass());
        assertEquals(image(), photo.getIntent().getStringExtra("path"));
        final ImageView img = photo.findViewById(R.id.img_photo);
        // The drawable is set only after the picture is loaded from the server, hence the wait.
        assertNotNull(await(img::getDrawable));
    }
}
