package com.teltarel.qa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarel.AppTest;
import com.teltarel.R;
import com.teltarel.model.ContentBean;
import com.teltarel.ui.newActivity.HomeActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Steps shared by the announcement, Q&amp;A and forum tests. */
@Config(shadows = LegacyDownloadDir.class)
public abstract class QaBase extends AppTest {
    /** Logs in and taps course 12's row in Home's course list; returns the course home it opens. */
    static Activity enterCourse(String name, String pwd) throws Exception {
        HomeActivity home = login(name, pwd);
        ListView lv = rows(home.findViewById(R.id.list), 2);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof ContentBean && ((ContentBean) o).courseInfoId == 12) {
                lv.performItemClick(null, i, 0);
                return next(home);
            }
        }
        fail("course 12 not listed");
        return null;
    }

    /** The pull-to-refresh list once it shows at least n rows. */
    static ListView rows(View list, final int n) throws Exception {
        final ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        return await(() -> count(lv) >= n ? lv : null);
    }

    static int count(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i (0 = first item) as the list binds it. */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps row i of a list whose adapter takes the tap itself (header counted). */
    static void tap(ListView lv, int i) {
        lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
    }

    /** A pull-up released at the list's end: the list calls its listener's onPullUpToRefresh. */
    @SuppressWarnings("unchecked")
    static void pullUp(View list) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh((PullToRefreshListView) list);
    }

    /** The fragment that the screen created for this position argument. */
    static Fragment fragment(FragmentActivity a, int position) throws Exception {
        return await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position && f.getView() != null) return f;
            }
            return null;
        });
    }

    static View tab(FragmentActivity a, int position) throws Exception {
        return fragment(a, position).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the compose screen and sends. */
    static void send(Activity compose, String text) {
        ((EditText) compose.findViewById(R.id.et_content)).setText(text);
        click(compose, R.id.tv_right);
    }

    /** A view in a window over the activity (popup), by id. */
    static View popup(Activity a, int id) {
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            View v = w.findViewById(id);
            if (v != null) return v;
        }
        fail("no popup view");
        return null;
    }

    /** Opens the attachment picker from the compose screen, and taps the file of that name there. */
    static List<String> attach(Activity compose, String name) throws Exception {
        click(compose, R.id.ll_enclosure);
        Intent started = shadowOf(compose).peekNextStartedActivityForResult().intent;
        Activity picker = next(compose);
        ListView lv = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) shown.add((String) lv.getItemAtPosition(i));
        int i = shown.indexOf(name);
        if (i >= 0) {
            lv.performItemClick(null, i, 0);
            shadowOf(compose).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        return shown;
    }

    /** A file of that size on the external storage, where the picker opens. */
    static File file(String name, long size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        RandomAccessFile r = new RandomAccessFile(f, "rw");
        r.setLength(size);
        r.write(name.getBytes("UTF-8"));
        r.close();
        return f;
    }

    /** The address of the download that the screen or list handed to the DownloadManager last. */
    static String lastDownload(Context c, Object host) throws Exception {
        Field id = host.getClass().getDeclaredField("downloadId");
        id.setAccessible(true);
        ShadowDownloadManager dm = shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(dm.getRequest(id.getLong(host))).getUri().toString();
    }

    static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0; ) out.write(c);
        in.close();
        return out.toByteArray();
    }

    /** Confirms the dialog on top. */
    static void yes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.icc_dialog_yes).performClick();
    }
}
