/*
 * Plays the start-up replies that StubServer can be set to send and checks what each shows before
 * or around the login dialog: a notice picture, a forced update, and queued questions after a
 * login. Each test sets the reply through backend before starting the app, then drives the dialogs
 * and activities that come up by clicking their views. Login must wait until each earlier screen
 * is closed.
 */
package com.renneto.mic.and;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentavo.mobile.activity.RenneToNotifyActivity;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGQaAdPopupDialog;
import com.zentavo.mobile.dialog.SGUpdateDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebNoticeTest extends AppTest {

    /** A notice picture in the start-up reply is shown before login; closing it goes on to the login dialog. */
    @Test
    public void noticePictureComesBeforeLogin() throws Exception {
        // The next start-up reply will carry a notice picture.
        backend("/stub/web/set", "notice=1");
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        // The notice activity is started from the application context, so the intent is read from
        // the application's shadow.
        waitFor("notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RenneToNotifyActivity.class.getName(), intent.getComponent().getClassName());
        RenneToNotifyActivity notice = Robolectric.buildActivity(RenneToNotifyActivity.class, intent).setup().get();
        // The container's first child is the box; in the box the picture is child 0 and the close
        // control child 1.
        ViewGroup box = (ViewGroup) ((ViewGroup) notice.findViewById(SGR.id.sg_img_gamenotife)).getChildAt(0);
        ImageView picture = (ImageView) box.getChildAt(0);
        // The box is laid out at a fixed 600 by 360.
        assertEquals(600, box.getLayoutParams().width);
        assertEquals(360, box.getLayoutParams().height);
        int length = new URL(StubServer.BASE + "/img/notice.png").openStream().readAllBytes().length;
        // The picture counts as fetched once the length stored under this key equals the served
        // file's length.
        waitFor("the picture", () -> ImageUtils.getIntKeyForValue(app, "zentavo_image_length") == length);
        assertNotNull(picture.getDrawable());
        // The download goes to a folder under external storage named with the app id 1001.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zentavoDownload/1001").exists());
        // Login must not come up while the notice is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SGLoginDialog);

        box.getChildAt(1).performClick();
        assertTrue(notice.isFinishing());
        waitForDialog(SGLoginDialog.class);
    }

    /** A start-up reply asking for an SDK update: the update dialog holds the login dialog back until it is closed. */
    @Test
    public void coerceUpdateHoldsLoginBackUntilClosed() throws Exception {
        // The next start-up reply will demand an update below version 2.
        backend("/stub/web/set", "coerce_below=2");
        Application app = RuntimeEnvironment.getApplication();
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.BASE + "/apk/game.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser that resolves the APK view intent, so the update button has something to
        // offer.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        startApp();
        SGUpdateDialog update = waitForDialog(SGUpdateDialog.class);
        // The flag to show login turns true while the update dialog is still open; login itself
        // must stay back until close.
        waitFor("login asked for", () -> SGBaseInfo.gUpdateDialogShowLoginDialog);
        assertTrue(update.isShowing());

        update.findViewById(SGR.id.sg_tv_update_update).performClick();
        // The update button opens a chooser wrapping a view of the APK URL.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(browse.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        update.findViewById(SGR.id.sg_tv_update_close).performClick();
        assertFalse(update.isShowing());
        waitForDialog(SGLoginDialog.class);
    }

    /** Questions asked to the player's server pop up one after another at the next login. */
    @Test
    public void questionsPopUpOneAfterAnotherAtLogin() throws Exception {
        MainActivity main = enterGame("web_qa");
        // Two questions are queued for server s1, so two popups are expected, one at a time.
        backend("/stub/web/question", "server_id=s1");
        backend("/stub/web/question", "server_id=s1");
        bridge(main).sgLogout();
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        accountLogin(waitForDialog(SGLoginDialog.class), "web_qa", PASSWORD);
        SGQaAdPopupDialog first = waitForDialog(SGQaAdPopupDialog.class);
        ImageView banner = (ImageView) first.findViewById(SGR.id.sg_qa_ad_banner);
        waitFor("banner", () -> banner.getDrawable() != null);
        first.findViewById(SGR.id.sg_qa_ad_close_button).performClick();
        assertFalse(first.isShowing());
        // Closing the first must bring up a second dialog.
        waitFor("second question", () -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        SGQaAdPopupDialog second = (SGQaAdPopupDialog) ShadowDialog.getLatestDialog();
        second.findViewById(SGR.id.qa_ad_next_button).performClick();
        assertFalse(second.isShowing());
        // A wait long enough for a third popup to appear; none must.
        Thread.sleep(800);
        waitFor("no third", () -> ShadowDialog.getLatestDialog() == second);
    }
}
