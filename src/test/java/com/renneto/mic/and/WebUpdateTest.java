/*
 * Plays the in-app version update from StubServer's start-up reply through to install, and checks
 * that a failed version check still lets the start reach login. After the update dialog is
 * accepted, login shows while the download runs; the test then runs the recorded
 * SGVersionUpdateService by hand. The finished APK is checked against the served one, and the
 * download notification must reopen that same file.
 */
package com.renneto.mic.and;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.service.SGVersionUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebUpdateTest extends AppTest {

    /** A new version to download in the app: the dialog, the download with its notification, install, and init goes on. */
    @Test
    public void newVersionDownloadsWithNotificationAndInstalls() throws Exception {
        // The next start-up reply offers version 1.2 with update type 2.
        backend("/stub/web/set", "version=1.2&type=2");
        ShadowProcess.setPid(4321); // the notification's id
        startApp();
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the update must not hold up the start: login shows before the download has
        // even begun.
        waitForDialog(SGLoginDialog.class); // the start goes on while it downloads

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SGVersionUpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds and starts
        // the service itself.
        Robolectric.buildService(SGVersionUpdateService.class, service).create().startCommand(0, 1);
        waitFor("install", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries the offered version, 1.2.
        assertEquals("game_1.2.apk", apk.getName());
        assertArrayEquals(new URL(StubServer.BASE + "/apk/game.apk").openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // Sending the notification's intent must start a view of the same APK as the install did.
        notification.contentIntent.send();
        waitFor("open from notification", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(install.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /** A version check the server cannot answer does not stop the start. */
    @Test
    public void failedVersionCheckStillReachesLogin() throws Exception {
        // The next version check will fail; the start must still reach login.
        backend("/stub/web/set", "check_down=1");
        startApp();
        waitForDialog(SGLoginDialog.class);
    }
}
