/*
 * Launches the first screen under different version settings in the course server's store, and
 * checks the update dialog and the login button. The check runs at launch and keeps the login
 * button unclickable until it ends. IsAppUpdate's static flags hold the download and forced-update
 * state, so noDownload clears isUpdate after each test to keep it from leaking into the next one.
 * The last test puts a plain socket serving HTML on the server's port, then restarts CourseServer
 * there.
 */
package com.teltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.teltarel.ui.IsAppUpdate;
import com.teltarel.ui.newActivity.HomeActivity;
import courseserver.CourseServer;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check on Login: none, optional (offers the download), forced (blocks login). */
public class UpdateCheckTest extends AppTest {
    @After
    public void noDownload() {
        IsAppUpdate.isUpdate = false;
    }

    private static AlertDialog offer() throws Exception {
        // Waits until an alert dialog has been shown and returns it.
        return await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void optionalUpdateOffersTheDownloadAndLoginGoesOn() throws Exception {
        // A latest version of 1.1 makes the check offer an update, with the store's version
        // content as its message.
        server.store().version.latest = "1.1";
        Activity login = launch();
        AlertDialog offer = offer();
        assertEquals(server.store().version.content, shadowOf(offer).getMessage().toString());
        // While the offer is open, the login button stays unclickable.
        assertFalse(login.findViewById(R.id.button_login).isClickable());
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Accepting starts the download, and isUpdate drops back to false when it ends.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !IsAppUpdate.isUpdate);
        Intent pause = new Intent("Version_xz");            // the notification's pause receiver ends with the download
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(pause).isEmpty());
        ((EditText) login.findViewById(R.id.text1)).setText("student");
        ((EditText) login.findViewById(R.id.text2)).setText("student123");
        Button button = login.findViewById(R.id.button_login);
        assertTrue(button.isClickable());
        button.performClick();
        HomeActivity home = next(login);
    }

    @Test
    public void forcedUpdateBlocksLogin() throws Exception {
        server.store().version.latest = "1.1";
        // A minimum of 1.1 as well makes the update forced.
        server.store().version.minimum = "1.1";
        Activity login = launch();
        AlertDialog offer = offer();
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());   // no "later"
        assertTrue(IsAppUpdate.mustUpdate);
        assertFalse(login.findViewById(R.id.button_login).isClickable());
        ((EditText) login.findViewById(R.id.text1)).setText("student");
        ((EditText) login.findViewById(R.id.text2)).setText("student123");
        // Login is refused with a toast, no screen is started, and no session is created on the
        // server.
        click(login, R.id.button_login);
        assertEquals("仅支持最新版本客户端使用", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, server.store().sessions.size());
    }

    /** The check ends (the button works) also when a download already runs or the reply isn't JSON. */
    @Test
    public void checkEndsWhenADownloadRunsOrTheReplyCannotBeRead() throws Exception {
        server.store().version.latest = "1.1";
        // With a download marked as running, the check only shows a toast and then ends.
        IsAppUpdate.isUpdate = true;
        Activity login = launch();
        await(() -> login.findViewById(R.id.button_login).isClickable());
        assertEquals("正在下载最新版本安装包...", toast());
        IsAppUpdate.isUpdate = false;

        int port = server.port();                          // a page that is not JSON in the server's place
        server.stop();
        ServerSocket page = new ServerSocket();
        try {
            // Reuse is enabled before binding so the port just freed by the stopped server can be
            // bound again at once.
            page.setReuseAddress(true);
            page.bind(new InetSocketAddress("127.0.0.1", port));
            new Thread(() -> {
                byte[] body = "<html><body>系统维护中</body></html>".getBytes(StandardCharsets.UTF_8);
                while (true) {
                    try (Socket c = page.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        // The request's header lines are read up to the blank line that ends them,
                        // and only then is the reply written.
                        while (!in.readLine().isEmpty()) { }
                        // Content-Length counts the body's UTF-8 bytes, which is more than its
                        // character count because each Chinese character takes three bytes.
                        c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nConnection: close\r\n"
                                + "Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        c.getOutputStream().write(body);
                    } catch (Exception e) {
                        // Closing page in finally makes accept throw, and this return then ends
                        // the thread.
                        return;
                    }
                }
            }).start();
            Activity again = launch();
            // A reply that is HTML rather than JSON still ends the check and frees the button.
            await(() -> again.findViewById(R.id.button_login).isClickable());
        } finally {
            page.close();
            server = CourseServer.start(port);
        }
    }
}
