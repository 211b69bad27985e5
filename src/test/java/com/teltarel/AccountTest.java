/*
 * Drives the app's account screens end to end under Robolectric, against the CourseServer that
 * AppTest starts. Each test launches the app or logs in, types into fields by id, taps views found
 * by their visible text, and follows started Activities with next. await waits for toasts, screens
 * finishing or changes in the server's store. Results are checked both on screen and in the store
 * (users, system announcements, version), and some tests edit the store directly before acting.
 */
package com.teltarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.ui.FindPW;
import com.teltarel.ui.ForgetPW;
import com.teltarel.ui.Login;
import com.teltarel.ui.MyMessage;
import com.teltarel.ui.Regist;
import com.teltarel.ui.newActivity.HomeActivity;
import com.teltarel.ui.newActivity.MessgDetails;
import com.teltarel.ui.newActivity.ModifyPassWord;
import com.teltarel.ui.newActivity.PersonalCenterActivity;
import com.teltarel.ui.newActivity.PrivacyActivity;
import com.teltarel.ui.newActivity.VersionActivity;
import com.lzy.okgo.OkGo;
import courseserver.Model;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Request;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs: forgotten password, register, privacy policy, personal centre, system messages. */
public class AccountTest extends AppTest {

    /**
     * Searches depth-first, children in order, for the first TextView whose whole text equals text
     * exactly, with no trimming; returns null when none matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Fails the test if no view shows the text. Otherwise it climbs to the nearest clickable
     * ancestor and clicks it, so the loop relies on some ancestor being clickable.
     */
    private static void tap(Activity a, String text) {
        View v = byText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent(); // a touch goes to the clickable row
        v.performClick();
    }

    /**
     * Sets the text directly on the view, which must be an EditText, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user straight from the server's store by login; the refusal test expects null when
     * no such user exists.
     */
    private static Model.User user(String login) {
        return server.store().userByLogin(login);
    }

    /**
     * Returns as soon as the latest toast equals expected, so a toast still showing the same text
     * from before also satisfies it.
     */
    private static String awaitToast(String expected) throws Exception {
        return await(() -> expected.equals(toast()) ? expected : null);
    }

    @Test
    public void forgottenPasswordIsResetOnFindPWAndLetsTheUserIn() throws Exception {
        Activity login = launch();
        tap(login, "忘记密码");
        ForgetPW forget = next(login);
        type(forget, R.id.text1, "student");
        type(forget, R.id.text2, "student@example.com");
        // Asking for the code opens FindPW directly, and the toast is already there when it opens,
        // so it is read without waiting.
        tap(forget, "获取验证码");
        FindPW find = next(forget);
        assertEquals("找回密码邮件已发送", toast());
        type(find, R.id.text1, "fresh456");
        type(find, R.id.text2, "fresh456");
        tap(find, "确定");
        // A successful reset starts Login. The new password is then checked in the store and again
        // by a real login.
        Intent back = await(() -> shadowOf(find).getNextStartedActivity());
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals("重置密码成功", toast());
        assertEquals("fresh456", user("student").password);
        assertNotNull(login("student", "fresh456"));
    }

    @Test
    public void newUserRegistersAndLogsIn() throws Exception {
        Activity login = launch();
        tap(login, "注册");
        Regist regist = next(login);
        type(regist, R.id.text1, "newbie");
        type(regist, R.id.text2, "newbie123");
        type(regist, R.id.text3, "newbie123");
        type(regist, R.id.text4, "newbie@example.com");
        click(regist, R.id.bt_regist);
        // A successful registration finishes Regist. The email is then checked on the stored user,
        // and the new account must be able to log in.
        await(regist::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals("newbie@example.com", user("newbie").emaile);
        assertNotNull(login("newbie", "newbie123"));
    }

    @Test
    public void registerRefusesATakenNameAndATakenEmail() throws Exception {
        Activity login = launch();
        tap(login, "注册");
        Regist regist = next(login);
        type(regist, R.id.text1, "student");
        type(regist, R.id.text2, "newbie123");
        type(regist, R.id.text3, "newbie123");
        type(regist, R.id.text4, "newbie@example.com");
        click(regist, R.id.bt_regist);
        // The first attempt uses the existing login student. Afterwards only name and email are
        // changed, so the second refusal comes from the email alone.
        awaitToast("该用户名已被注册");
        type(regist, R.id.text1, "newbie");
        type(regist, R.id.text4, "student@example.com");
        click(regist, R.id.bt_regist);
        awaitToast("邮箱已被注册或格式不正确");
        // Neither refused attempt leaves a user behind.
        assertNull(user("newbie"));
    }

    @Test
    public void privacyLinkShowsThePolicy() throws Exception {
        Activity login = launch();
        tap(login, "隐私政策");
        PrivacyActivity privacy = next(login);
        assertEquals(privacy.getString(R.string.privacy_policy), text(privacy, R.id.txt_privacy));
    }

    @Test
    public void personalCentreChangesNameEmailAndAvatarAndHomeShowsThem() throws Exception {
        HomeActivity home = login("student", "student123");
        click(home, R.id.img_head);
        PersonalCenterActivity pc = next(home);
        // The login name fills in after the screen opens, so the test waits for it before reading
        // the other fields.
        await(() -> "student".equals(text(pc, R.id.txt_login_name)));
        assertEquals("张三", text(pc, R.id.txt_true_name));
        assertEquals("student@example.com", text(pc, R.id.txt_email));

        // Each pair is the row text to tap and the value to type into the dialog that opens. The
        // loop waits until the new value appears on the page before making the next edit.
        String[][] edits = {{"姓名", "张小三"}, {"邮箱", "zx3@example.com"}};
        for (String[] e : edits) {
            tap(pc, e[0]);
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.edit_name)).setText(e[1]);
            d.findViewById(R.id.txt_commit).performClick();
            await(() -> byText(pc.getWindow().getDecorView(), e[1]) != null);
        }
        assertEquals("张小三", user("student").trueName);
        assertEquals("zx3@example.com", user("student").emaile);

        // The dialog's xiangce option starts an ACTION_PICK. The test answers it itself with a
        // content URI whose bytes are registered in the shadow resolver.
        tap(pc, "头像");
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        Intent pick = shadowOf(pc).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/42");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        shadowOf(pc.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        shadowOf(pc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        awaitToast("头像修改成功");
        String path = user("student").personPictureUrl;
        assertTrue(path, path.startsWith("upload/avatar/7_"));
        // The upload is fetched back from the server under /ICourseFiles/ plus the stored path,
        // and must match the picked bytes exactly.
        InputStream in = new URL("http://127.0.0.1:" + server.port() + "/ICourseFiles/" + path).openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1.
        for (int b; (b = in.read()) >= 0; ) served.write(b);
        in.close();
        assertArrayEquals(png, served.toByteArray());

        // After closing the centre, a cancelled result is delivered to Home and the clock moves
        // 600 ms; Home then shows the changed name.
        pc.finish();
        shadowOf(home).receiveResult(new Intent(home, PersonalCenterActivity.class), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await(() -> "张小三".equals(text(home, R.id.txt_name)));
    }

    @Test
    public void personalCentreChangesPasswordAndChecksForUpdates() throws Exception {
        HomeActivity home = login("student", "student123");
        click(home, R.id.img_head);
        PersonalCenterActivity pc = next(home);
        tap(pc, "修改密码");
        ModifyPassWord modify = next(pc);
        type(modify, R.id.old_psd, "student123");
        type(modify, R.id.new_psd, "better789");
        type(modify, R.id.txt_psd2, "better789");
        List<Request> sent = new ArrayList<>();          // what leaves the app: the passwords stay out of the URL
        // Replaces OkGo's static okHttpClient field through reflection with a client whose
        // interceptor records each request before sending it on.
        Field client = OkGo.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        client.set(null, OkGo.getOkHttpClient().newBuilder().addInterceptor(c -> {
            sent.add(c.request());
            return c.proceed(c.request());
        }).build());
        click(modify, R.id.txt_submit);
        await(modify::isFinishing);
        assertEquals("修改密码成功", toast());
        // Only the first recorded request is checked: it must be a POST whose URL does not contain
        // the new password.
        assertEquals("POST", sent.get(0).method());
        assertFalse(sent.get(0).url().toString(), sent.get(0).url().toString().contains("better789"));
        assertEquals("better789", user("student").password);

        tap(pc, "版本信息");
        VersionActivity version = next(pc);
        assertEquals("ICC Android版 1.0", text(version, R.id.txt_version));
        // The store's version is raised after the screen has opened; clicking the check button
        // brings up an alert whose message is the stored content.
        server.store().version.latest = "1.1";
        server.store().version.content = "修复了若干问题";
        click(version, R.id.txt_gengxin);
        AlertDialog update = await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("修复了若干问题", shadowOf(update).getMessage().toString());
    }

    @Test
    public void modifyPasswordRefusesShortUnmatchedAndWrongOldPasswords() throws Exception {
        login("student", "student123");
        // ModifyPassWord is opened directly by an Intent after login, not through the personal
        // centre.
        ModifyPassWord modify = start(new Intent(RuntimeEnvironment.getApplication(), ModifyPassWord.class));
        // Each row gives the old password, the new one, its repeat and the toast expected. The
        // last row has matching, long-enough new passwords, so only the wrong old password can
        // refuse it.
        String[][] tries = {
                {"student123", "abc", "abc", "新密码长度不能小于六位"},
                {"student123", "better789", "better780", "两次密码输入不一致"},
                {"wrong12345", "better789", "better789", "原密码错误"}};
        for (String[] t : tries) {
            type(modify, R.id.old_psd, t[0]);
            type(modify, R.id.new_psd, t[1]);
            type(modify, R.id.txt_psd2, t[2]);
            click(modify, R.id.txt_submit);
            awaitToast(t[3]);
            // Each refusal keeps the screen open, and the stored password is unchanged at the end.
            assertTrue(!modify.isFinishing());
        }
        assertEquals("student123", user("student").password);
    }

    @Test
    public void messagesAreListedReadAndDeletedAndTheBadgeFollows() throws Exception {
        HomeActivity home = login("student", "student123");
        View badge = home.findViewById(R.id.view_isnews);
        await(() -> badge.getVisibility() == View.VISIBLE);
        click(home, R.id.view_news);
        MyMessage inbox = next(home);
        ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.list)).getRefreshableView();
        // Pull-to-refresh wraps the rows in a HeaderViewListAdapter. getView uses the wrapped
        // indexes from 0, while list clicks count the header as position 0.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 3);
        String[] titles = {"系统维护通知", "平台功能更新", "新学期选课开始"};
        boolean[] unread = {true, false, true};
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.chapter)).getText().toString());
            assertEquals(unread[i], row.findViewById(R.id.view_read).getVisibility() == View.VISIBLE);
        }

        // List position 1 is the first row, announcement 5 in the store.
        list.performItemClick(null, 1, 0);
        MessgDetails details = next(inbox);
        assertEquals("系统维护通知", text(details, R.id.chapter));
        Model.SystemAnnouncement first = server.store().systemAnnouncements.get(5L);
        // Opening the message adds id 7 to the announcement's readBy in the store, and the first
        // row's unread marker then goes away.
        await(() -> first.readBy.contains(7L));
        await(() -> rows.getView(0, null, list).findViewById(R.id.view_read).getVisibility() == View.GONE);

        // List position 3 is the third row, announcement 6; confirming the dialog adds id 7 to its
        // deletedBy and leaves two rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.icc_dialog_yes).performClick();
        awaitToast("删除成功");
        assertTrue(server.store().systemAnnouncements.get(6L).deletedBy.contains(7L));
        await(() -> rows.getCount() == 2);

        inbox.finish();
        // Of the two unread rows, the first was read and the third deleted. After Home is paused
        // and resumed, the badge must disappear.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        await(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void messagesPastTenAreAllListed() throws Exception {
        // Adds twelve announcements, ids 100 to 111, dated now minus id, so id 100 is the newest.
        // With the three existing ones this makes 15 rows, and all of them must be listed.
        for (long id = 100; id < 112; id++) {
            Model.SystemAnnouncement a = new Model.SystemAnnouncement();
            a.systemAnnouncementId = id;
            a.announcementTitle = "通知" + id;
            a.announcementDate = server.store().now() - id;
            server.store().systemAnnouncements.put(id, a);
        }
        HomeActivity home = login("student", "student123");
        click(home, R.id.view_news);
        MyMessage inbox = next(home);
        ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.list)).getRefreshableView();
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 15);
    }
}
