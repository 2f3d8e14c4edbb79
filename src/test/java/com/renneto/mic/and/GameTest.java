/*
 * Drives the game page after a login through the page's JavaScript bridge, the back key and the
 * activity controller, and checks the results in the stub backend, in stored values, in dialogs
 * and toasts, and in the SDK's lifecycle callback. Each test starts from loginAs or startApp.
 * Waits on the backend go through role, which reads the stub's latest role report for one user.
 * The exit test swaps the JVM's security manager so that the app's exit call becomes an exception
 * it can catch, and it restores the old manager afterwards.
 */
package com.renneto.mic.and;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentavo.game.sdk.SGActivityCallback;
import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.base.SGGUIConcrete;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.common.SGExitDialog;
import com.zentavo.mobile.service.SGAppInfoService;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.model.AppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game page after login: its bridge, logout, exit and the activity's lifecycle. */
public class GameTest extends AppTest {

    @Test
    public void pageReportsItsRoleAndRedPacketSwitch() throws Exception {
        MainActivity activity = loginAs("gm_role");
        // The report is sent with dataType 3 and with rolePower as a JSON number. The report read
        // back below must carry it as the string 5000.
        bridge(activity).sgSubmitExtendData("{\"dataType\":\"3\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\","
                + "\"serverId\":\"s1\",\"serverName\":\"one\",\"moneyNum\":\"100\",\"rolePower\":5000}");
        waitFor("the role report", () -> role("gm_role").contains("\"role_id\":\"r1\""));
        // The submitted server id and role name are read back from the activity's stored values
        // under these keys.
        assertEquals("s1", ImageUtils.getStringKeyForValue(activity, "serverId"));
        assertEquals("hero", ImageUtils.getStringKeyForValue(activity, "roleName"));
        // Switching red packets on sends a second report. role returns the latest one, so
        // data_type reads 6 rather than the 3 submitted above.
        bridge(activity).cpRedSwitch(1);
        waitFor("the red-packet switch report", () -> role("gm_role").contains("red_open"));
        JSONObject report = new JSONObject(role("gm_role"));
        assertEquals("6", report.getString("data_type"));
        assertEquals("5000", report.getString("role_power"));
        // signed in already: the page's login call shows no second dialog
        bridge(activity).sgLogin();
        // The refused call leaves only this toast to see, so the wait is on the toast rather than
        // on a dialog.
        waitFor("the page's login call", () -> ShadowToast.showedToast("show login dialog fail"));
        assertFalse(loginDialogShowing());
    }

    /**
     * Wraps the checked exception of backend so the call fits inside waitFor's lambdas, which
     * cannot throw. The stub answers with the user's role report as JSON text.
     */
    private static String role(String user) {
        try {
            return backend("/stub/role?username=" + user, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void logoutFromThePageShowsTheLoginAgain() throws Exception {
        MainActivity activity = loginAs("gm_logout");
        // Logging out loads the background page and stores isLogout as true, and the login dialog
        // appears without any further call.
        bridge(activity).sgLogout();
        waitFor("the login dialog", AppTest::loginDialogShowing);
        assertEquals("file:///android_asset/background.html", lastUrl(activity));
        assertTrue(ImageUtils.getStringKeyForBoolValue(activity, "isLogout"));
        // closed with the back key, the login dialog comes back on the page's login call
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        // Both halves of the key press go to the dialog, since an Android dialog handles back on
        // the key's release after tracking its press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(loginDialogShowing());
        bridge(activity).sgLogin();
        waitFor("the login dialog again", AppTest::loginDialogShowing);
    }

    @Test
    public void logoutOfASessionEndedElsewhereShowsTheLogin() throws Exception {
        MainActivity activity = loginAs("gm_ended");
        // The token is ended on the backend first, so the page's logout meets a session the server
        // no longer knows. It must still end on the login dialog and the background page.
        backend("/sdk/user/unLogin", "token=" + SGBaseInfo.gSessionObj.getToken());
        bridge(activity).sgLogout();
        waitFor("the login dialog", AppTest::loginDialogShowing);
        assertEquals("file:///android_asset/background.html", lastUrl(activity));
    }

    /** On a narrow phone (320 dp), with text measured as drawn. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backKeyAsksBeforeEndingTheApp() throws Exception {
        MainActivity activity = loginAs("gm_exit");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no dialog showing, the back key goes to the activity, which shows the exit
        // confirmation instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        SGExitDialog stay = waitForDialog(SGExitDialog.class);
        // NATIVE graphics mode measures text with real fonts, so a label that wraps at 320 dp
        // shows here as a layout with more than one line.
        for (int button : new int[] {SGR.id.sg_exit_cencal, SGR.id.sg_exit_sure}) {
            assertEquals("the whole label on one line", 1, ((TextView) stay.findViewById(button)).getLayout().getLineCount());
        }
        stay.findViewById(SGR.id.sg_exit_cencal).performClick();
        // Cancel must both dismiss the dialog and leave the activity running; the check fails if
        // either is still true.
        assertFalse(stay.isShowing() || activity.isFinishing());
        // closed, it is no longer held for updates
        assertNull(SGGUIConcrete.getObserver(SGExitDialog.class));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        SGExitDialog leave = waitForDialog(SGExitDialog.class);
        // System.exit from the confirm button would stop the test JVM. This manager turns it into
        // a SecurityException that carries the status and allows every other permission check,
        // including putting the old manager back. The finally block removes it whatever happens.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            leave.findViewById(SGR.id.sg_exit_sure).performClick();
            // This is reached only if the click returns without calling exit.
            throw new AssertionError("the app did not end");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Even though exit was interrupted, the activity must report that it is finishing once the
        // click has ended in exit.
        assertTrue(activity.isFinishing());
    }

    /** A game asks the SDK for the installed apps after the start and reads each one's name, package and version. */
    @Test
    public void gameReadsTheInstalledApps() throws Exception {
        MainActivity activity = startApp();
        // getAppInfos lists the installed packages. The app's own entry is picked by package name,
        // and get throws if that entry is absent.
        AppInfo self = new SGAppInfoService(activity).getAppInfos().stream()
                .filter(app -> activity.getPackageName().equals(app.getPackagename())).findFirst().get();
        assertEquals("H5 Game|1.1", self.getApp_name() + "|" + self.getApp_version());
        assertTrue(self.isUserApp());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheWebview() throws Exception {
        MainActivity activity = startApp();
        List<String> seen = new ArrayList<String>();
        // Records each forwarded lifecycle call by name. onCreate has already run in startApp and
        // no back press is made, so those two record nothing.
        SGSDK.getInstance().setActivityCallback(new SGActivityCallback() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) { seen.add("result"); }
            public void onBackPressed() { }
            public void onConfigurationChanged(Configuration newConfig) { seen.add("config"); }
            public void onCreate(Bundle savedInstanceState) { }
            public void onDestroy() { seen.add("destroy"); }
            public void onNewIntent(Intent intent) { seen.add("intent"); }
            public void onPause() { seen.add("pause"); }
            public void onRestart() { seen.add("restart"); }
            public void onResume() { seen.add("resume"); }
            public void onSaveInstanceState(Bundle outState) { seen.add("save"); }
            public void onStart() { seen.add("start"); }
            public void onStop() { seen.add("stop"); }
        });
        // Drives a full pause-to-resume cycle, a new intent and a configuration change.
        // containsAll below checks that each one reached the SDK, but not in what order.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        controller.configurationChange(new Configuration());
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("pause", "stop", "restart", "start", "resume", "intent", "config")));

        WebView webView = webView(activity);
        // The screen-off and user-present broadcasts pause and resume the game's WebView, and the
        // shadow records that each call happened.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("the webview paused", () -> shadowOf(webView).wasOnPauseCalled());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitFor("the webview resumed", () -> shadowOf(webView).wasOnResumeCalled());
        // Destroy comes after pause and stop, as on a device, and it must reach the SDK callback
        // too.
        controller.pause().stop().destroy();
        assertTrue(seen.contains("destroy"));
    }
}
