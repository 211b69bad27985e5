/*
 * Tests a course node's resource list against the test server. Each test logs in, opens a Resource
 * list, taps rows by position and reads the Intent each row starts. Some tests then start the
 * viewer from that Intent and read the server's AreaContent store to confirm view records, their
 * end times and ratings. Rows are addressed by index, so the order the server returns for each
 * node is part of what these tests depend on.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.OtherResourceViewer;
import com.teltarel.ui.RTFDetailActivity;
import com.teltarel.ui.VedioWeb;
import com.teltarel.ui.VideoPlayer;
import com.teltarel.ui.WordActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.MobileSystemHelper;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.teltarel.ui.Chapter;
import com.teltarel.ui.Resource;
import com.teltarel.ui.SpreadsheetActivity;
import courseserver.AreaContent;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/** A node's resources, opened by file type, with rating and view tracking. */
public class ResourceTest extends ContentTest {

    /**
     * Looked up again on each call, so conditions passed to settle see the store's current lists
     * rather than a copy taken earlier.
     */
    static AreaContent content() {
        return server.store().area(AreaContent.class);
    }

    @Test
    public void studentOpensAWorkbookOfTheCourseMaterialsAndRatesIt() throws Exception {
        // The chapter screen comes up as the student, and tapping the group starts a Resource list
        // holding seven rows for this node.
        Chapter c = studentChapter();
        tapGroup(c, "课程资料");
        Resource r = shown(started(c, Resource.class));
        assertEquals(7, rows(r));
        // 实验数据 (.xlsx) is downloaded to the ikecheng folder, then opened in the workbook viewer
        tapRow(r, 2);
        // Row 2 is the workbook. Its Intent carries the local path, the title, resource id 407,
        // and the ids 12 and 103, which match the course id and node id used elsewhere in this
        // class.
        Intent i = opened(r);
        assertEquals(SpreadsheetActivity.class.getName(), i.getComponent().getClassName());
        File local = new File(Environment.getExternalStorageDirectory(), "ikecheng/407.xlsx");
        assertEquals(local.getAbsolutePath(), i.getStringExtra("EXTRA_FILE_NAME"));
        // The file has to exist when the Intent is sent, so the download finishes before the
        // viewer is started.
        assertTrue(local.isFile());
        assertEquals("实验数据", i.getStringExtra("EXTRA_TITLE_NAME"));
        assertEquals("407", i.getStringExtra("resourceInfoId"));
        assertEquals("12", i.getStringExtra("id1"));
        assertEquals("103", i.getStringExtra("id2"));
        // setup() runs create, start and resume. The controller is kept so the viewer can be
        // destroyed at the end and the closing of its view record checked.
        ActivityController<SpreadsheetActivity> ctl = Robolectric.buildActivity(SpreadsheetActivity.class, i).setup();
        SpreadsheetActivity s = ctl.get();
        // Opening the viewer makes the server store exactly one view, for resource 407 and user 7,
        // the student's user id in the store.
        settle(() -> content().views.size() == 1);
        AreaContent.View view = content().views.get(0);
        assertEquals(407, view.resourceInfoId);
        assertEquals(7, view.userInfoId);
        // one tab per sheet; the second tab shows the second sheet
        LinearLayout tabs = s.findViewById(R.id.sheetbar_container);
        // Two sheets give the tab bar two children. Tapping the second one selects it, and the
        // page counter then reads 2/2.
        settle(() -> tabs.getChildCount() == 2);
        assertEquals("汇总", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertTrue(tabs.getChildAt(1).isSelected());
        assertEquals("2/2", ((TextView) s.findViewById(R.id.control_page_info)).getText().toString());
        // 好评 once: the server keeps it, the counts reload and the labels stop taking taps
        settle(() -> "好评(0)".equals(((TextView) s.findViewById(R.id.niceId)).getText().toString()));
        // The labels start at zero, and one tap reloads the count to 1. The opposite label then
        // stops accepting taps, so this screen can send only one rating.
        click(s, R.id.niceId);
        settle(() -> "好评(1)".equals(((TextView) s.findViewById(R.id.niceId)).getText().toString()));
        assertEquals("评价成功", toast());
        assertFalse(s.findViewById(R.id.badId).isClickable());
        // The newest rating is the last one in the server's list, and a tap on the nice label is
        // stored as score 5.
        AreaContent.Rating g = content().ratings.get(content().ratings.size() - 1);
        assertEquals(407, g.resourceInfoId);
        assertEquals(5, g.score);
        // leaving the viewer closes the view record
        ctl.destroy();
        // view is the object read earlier, so this passes only once destroying the viewer has set
        // end on that stored record.
        settle(() -> view.end != 0);
    }

    @Test
    public void eachFileTypeOpensItsViewer() throws Exception {
        login("student", "student123");
        Resource r = resource("103", "课程资料");
        // Viewers that stream or fetch remotely get a URL made of the server host, the folder
        // ICourseFiles/res/12/ and the file name. The downloaded types get a local path instead.
        String files = ClientHelper.SERVER_HOST + "ICourseFiles/res/12/";
        tapRow(r, 3); // 408.jpg
        Intent image = opened(r);
        assertEquals(OtherResourceViewer.class.getName(), image.getComponent().getClassName());
        assertEquals(files + "408.jpg", image.getStringExtra("url"));
        assertEquals("103", image.getStringExtra("id2"));
        assertEquals("408", image.getStringExtra("resourceInfoId"));
        tapRow(r, 5); // 410.txt goes to the same viewer, which shows the text
        // The text row goes to the same viewer class as the image, and once started it fills
        // tv_text with the file body.
        OtherResourceViewer text = start(opened(r));
        settle(() -> ((TextView) text.findViewById(R.id.tv_text)).getText().toString().startsWith("课程大纲"));
        tapRow(r, 7); // 412.mp4 streams from the server
        Intent video = opened(r);
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(files + "412.mp4", video.getStringExtra("url"));
        assertEquals("412", video.getStringExtra("id3"));
        // The video player is started only so that it records a view, which the count at the end
        // includes.
        start(video);
        tapRow(r, 6); // 411.docx is downloaded, then opened in the Word viewer
        Intent word = opened(r);
        assertEquals(WordActivity.class.getName(), word.getComponent().getClassName());
        assertEquals("习题答案", word.getStringExtra("EXTRA_TITLE_NAME"));
        Resource audio = resource("1021", "2.1 教学视频");
        tapRow(audio, 2); // 405.mp3
        Intent mp3 = opened(audio);
        assertEquals(VedioWeb.class.getName(), mp3.getComponent().getClassName());
        assertEquals(files + "405.mp3", mp3.getStringExtra("url"));
        assertEquals("405", mp3.getStringExtra("id3"));
        assertEquals("1021", mp3.getStringExtra("id2"));
        // Robolectric's media player needs media info for each source; every source is given a
        // 60000 ms duration so the audio screen can prepare playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start(mp3);
        // Three viewers were started (text, video and audio), so three views are expected. The
        // image and Word Intents were only inspected.
        settle(() -> content().views.size() == 3);
    }

    @Test
    public void wordViewerZoomsAndCopiesTheSelection() throws Exception {
        login("student", "student123");
        Resource r = resource("1011", "1.1 课件");
        tapRow(r, 2); // 402.doc (plain text)
        WordActivity w = start(opened(r));
        // The document's TextView sits two levels down, as the first child of the content
        // container's first child.
        TextView doc = (TextView) ((ViewGroup) ((ViewGroup) w.findViewById(R.id.content_container)).getChildAt(0)).getChildAt(0);
        settle(() -> doc.getText().toString().startsWith("Placeholder"));
        // The size is read before the tap, so the zoom-in button must leave the text strictly
        // larger.
        float size = doc.getTextSize();
        click(w, R.id.control_zoom_in);
        assertTrue(doc.getTextSize() > size);
        // Characters 0 to 11 cover the 11 letters of "Placeholder", so the copy toast shows
        // exactly that word.
        Selection.setSelection((Spannable) doc.getText(), 0, 11);
        click(w, R.id.control_copy_text);
        assertEquals("Placeholder", toast());
    }

    @Test
    public void unsupportedEncryptedAndMissingFilesAndASecondRatingAreRefused() throws Exception {
        login("student", "student123");
        Resource r = resource("103", "课程资料");
        tapRow(r, 4); // 409.rar
        // An archive has no viewer: the latest dialog carries the refusal and no activity is
        // started.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不支持打开此类资源", shadowOf(refused).getMessage().toString());
        assertNull(shadowOf(r).getNextStartedActivity());
        // a local copy that is encrypted: the viewer asks for the password and refuses a wrong one
        File dir = new File(Environment.getExternalStorageDirectory(), "ikecheng");
        // The local copy is written before the tap, so the Word viewer is handed this encrypted
        // container.
        dir.mkdirs();
        Files.write(new File(dir, "411.docx").toPath(), encrypted());
        tapRow(r, 6);
        WordActivity w = start(opened(r));
        // settle polls until the latest dialog is a different object from the refusal shown
        // earlier, then returns it. Comparing identity keeps the old dialog from being taken as
        // the password prompt.
        AlertDialog ask = settle(() -> ShadowAlertDialog.getLatestAlertDialog() != refused ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Please input the password:", shadowOf(ask).getTitle().toString());
        // Confirming with the password field never filled is treated as a wrong password: the
        // viewer shows a toast and finishes.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(w::isFinishing);
        assertEquals("Incorrect password.", toast());
        // a file that is gone: the viewer opens nothing and closes without fault
        Intent gone = MobileSystemHelper.openFile(r, "401", new File(dir, "401.docx").getPath(), "", "线性表课件");
        ActivityController<WordActivity> m = Robolectric.buildActivity(WordActivity.class, gone).setup();
        // With no file, the viewer never inflates its content container, and destroying it
        // afterwards must not throw.
        assertNull(m.get().findViewById(R.id.content_container));
        m.destroy();
        // one rating per user: the server refuses the second, and the screen takes one tap
        AreaContent.Rating mine = new AreaContent.Rating();
        mine.resourceInfoId = 410;
        mine.userInfoId = 7;
        mine.score = 3;
        // A rating by user 7 for resource 410, put straight into the store, makes the student
        // count as having already rated the text file.
        content().ratings.add(mine);
        tapRow(r, 5);
        OtherResourceViewer v = start(opened(r));
        // The server refuses the tap on button1 with a toast. button2 still stops accepting taps,
        // just as after an accepted rating.
        click(v, R.id.button1);
        settle(() -> "您已经评价过了".equals(toast()));
        assertFalse(v.findViewById(R.id.button2).isClickable());
        assertEquals(4, content().ratings.size());
    }

    /** A compound file holding an EncryptionInfo stream: how a password-protected .docx is stored. */
    static byte[] encrypted() {
        // Builds a 1536-byte little-endian image of three 512-byte sectors: header fields at the
        // start, a second sector filled from offset 512 and a third holding the two named entries
        // from offset 1024.
        ByteBuffer b = ByteBuffer.allocate(3 * 512).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(0, 0xE11AB1A1E011CFD0L).putShort(0x18, (short) 0x3E).putShort(0x1A, (short) 3)
                .putShort(0x1C, (short) 0xFFFE).putShort(0x1E, (short) 9).putShort(0x20, (short) 6)
                .putInt(0x2C, 1).putInt(0x30, 1).putInt(0x38, 4096).putInt(0x3C, -2).putInt(0x44, -2);
        for (int i = 0; i < 109; i++) b.putInt(0x4C + 4 * i, i == 0 ? 0 : -1);
        for (int i = 0; i < 128; i++) b.putInt(512 + 4 * i, i == 0 ? -3 : i == 1 ? -2 : -1);
        String[] names = {"Root Entry", "EncryptionInfo"};
        // Each entry takes 128 bytes, and the stored name length counts the UTF-16LE bytes plus
        // two. For example, "Root Entry" is 10 characters, or 20 bytes, so 22 is stored.
        for (int e = 0; e < 2; e++) {
            int at = 1024 + 128 * e;
            byte[] name = names[e].getBytes(StandardCharsets.UTF_16LE);
            for (int k = 0; k < name.length; k++) b.put(at + k, name[k]);
            b.putShort(at + 0x40, (short) (name.length + 2)).put(at + 0x42, (byte) (e == 0 ? 5 : 2))
                    .putInt(at + 0x44, -1).putInt(at + 0x48, -1).putInt(at + 0x4C, e == 0 ? 1 : -1)
                    .putInt(at + 0x74, -2).putInt(at + 0x78, 0);
        }
        return b.array();
    }

    @Test
    public void wholeCourseInPagesReloadedOnReturn() throws Exception {
        login("student", "student123");
        Intent all = new Intent(RuntimeEnvironment.getApplication(), Resource.class)
                .putExtra("courseInfoId", "12").putExtra("treeId", "0");
        ActivityController<Resource> ctl = Robolectric.buildActivity(Resource.class, all).setup();
        Resource r = ctl.get();
        // treeId "0" lists the whole of course 12. The first page holds 10 rows, and a pull up
        // loads the remaining 2.
        settle(() -> rows(r) == 10);
        pullUp(r.findViewById(R.id.list));
        settle(() -> rows(r) == 12);
        // back from a viewer: the list is loaded again from its first page
        ctl.pause().resume();
        // Pausing and resuming reloads from the first page, so the count drops back from 12 to 10.
        settle(() -> rows(r) == 10);
    }

    /** A node with nothing to show: the server's word in the empty view, and a pull up does no harm. */
    @Test
    public void nodeWithoutResourcesShowsTheServersWordAndTakesAPull() throws Exception {
        login("student", "student123");
        Resource r = start(new Intent(RuntimeEnvironment.getApplication(), Resource.class)
                .putExtra("courseInfoId", "12").putExtra("treeId", "9999"));
        // Node 9999 has no resources, so the list's empty view becomes visible with the server's
        // text.
        settle(() -> r.findViewById(R.id.nullview).getVisibility() == View.VISIBLE);
        pullUp(r.findViewById(R.id.list));
        // A pull up on an empty list must still end with the success toast.
        settle(() -> ShadowToast.showedToast("加载成功"));
    }

    /** Drags the list up past its end, as a finger does. */
    static void pullUp(PullToRefreshListView ptr) throws Exception {
        ListView lv = ptr.getRefreshableView();
        // Scrolls by one list height per poll until the last visible position is at least count -
        // 2, so the drag that follows starts at the bottom of the list.
        settle(() -> {
            lv.scrollListBy(lv.getHeight());
            return lv.getLastVisiblePosition() >= lv.getCount() - 2;
        });
        // Sends a drag from one uptime base, one millisecond per event: down 10 pixels above the
        // bottom edge, ten moves of 30 pixels upward, and up 300 pixels above the start.
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, x, y - 30 * k, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void imageTextPageOpensItsScreen() throws Exception {
        login("student", "student123");
        Resource r = resource("104", "课程图文");
        // The image-text node shows its pages in a list nested inside the resource list. settle
        // waits until that inner list exists and returns it.
        ListView pages = settle(() -> (ListView) list(r).findViewById(R.id.mylistView));
        // Position 1 is the second page. It is passed on as position 1, and the detail screen
        // shows it as 2 of 3.
        pages.performItemClick(null, 1, 1);
        Intent i = opened(r);
        assertEquals(1, i.getIntExtra("position", -1));
        RTFDetailActivity d = start(i);
        assertEquals("2/3", ((TextView) d.findViewById(R.id.txt_page)).getText().toString());
    }
}
