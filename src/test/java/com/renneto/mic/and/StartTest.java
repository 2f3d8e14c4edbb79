/*
 * Checks app start against the backend: the SDK init that stores the backend's settings, the
 * permission gate the game screen starts for a result, the splash page's image and the login
 * dialog that follows. The gate is played by hand: the activity is built from the intent the game
 * screen started, its dialogs are clicked, and its permission and activity results are delivered
 * directly. Two tests repoint the SDK at a local HttpServer to check how replies without a
 * Content-Length and replies lacking data are read.
 */
package com.renneto.mic.and;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zentavo.mobile.SGPlatformApplication;
import com.zentavo.mobile.activity.SGCheckPermissionsActivity;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGPrivacyDialog;
import com.zentavo.mobile.dialog.SGPurviewWindowDialog;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.sdk.net.service.RedPackService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start: the SDK init, the permission gate, the splash page. */
public class StartTest extends AppTest {

    @Test
    public void startShowsSplashThenLoginDialog() {
        // With the app set up by startApp, the login dialog is the first dialog shown.
        MainActivity activity = startApp();
        waitForDialog(SGLoginDialog.class);
        // resumed: the page is told so
        assertEquals("javascript:AndroidOnResume()", lastUrl(activity));
        assertEquals(View.GONE, activity.getProgressBar().getVisibility());
        // the settings the backend gave are kept where the SDK reads them
        assertEquals("1", ImageUtils.getStringKeyForValue(activity, "privacy_window"));
        assertEquals(1, ImageUtils.getIntKeyForValue(activity, "realname_switch"));
    }

    @Test
    public void splashPageGetsItsImage() {
        MainActivity activity = startApp();
        WebView webView = webView(activity);
        // Finishing the local background page is what triggers the request for the splash image,
        // so the page's finish is called by hand.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/background.html");
        assertEquals(View.GONE, activity.getBackground().getVisibility());
        // The image address comes from the backend and is handed to the page through loadImgBg.
        waitFor("splash image", () -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .equals("javascript: loadImgBg(\"" + StubServer.BASE + "/img/load.png\");"));
    }

    /** Without the permissions: privacy, explanation, Android's request, then back to the game and its login. */
    @Test
    public void permissionGateLeadsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the permissions the game screen starts the gate for a result with request code
        // 10027.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10027, started.requestCode);
        SGCheckPermissionsActivity gate = Robolectric.buildActivity(SGCheckPermissionsActivity.class, started.intent).setup().get();
        waitForDialog(SGPrivacyDialog.class).findViewById(SGR.id.sg_privacy_agree).performClick();
        waitForDialog(SGPurviewWindowDialog.class).findViewById(SGR.id.sg_purview_confirm).performClick();
        // The permissions are granted in the shadow application too, so checks made after the
        // result also see them granted.
        String[] asked = shadowOf(gate).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        gate.onRequestPermissionsResult(10027, asked, granted);
        // With every permission granted the gate finishes with result code 10029, which is
        // delivered back to the game screen by hand to go on to the login.
        assertEquals(10029, shadowOf(gate).getResultCode());
        shadowOf(main).receiveResult(started.intent, 10029, null);
        waitForDialog(SGLoginDialog.class);
    }

    @Test
    public void decliningPrivacyEndsTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        SGCheckPermissionsActivity gate = Robolectric.buildActivity(SGCheckPermissionsActivity.class, intent).setup().get();
        waitForDialog(SGPrivacyDialog.class).findViewById(SGR.id.sg_privacy_exit).performClick();
        // Declining privacy finishes both the gate and the game screen and kills the app's
        // process.
        assertTrue(gate.isFinishing() && main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** A game may declare the SDK's own application class instead of its own; the app starts the same. */
    @Test
    @Config(application = SGPlatformApplication.class)
    public void startsUnderTheSdkApplication() {
        startApp();
        waitForDialog(SGLoginDialog.class);
    }

    /** The game screen made again (e.g. turned): the login's progress shows on the new screen. */
    @Test
    public void loginProgressShowsOnTheRecreatedScreen() {
        startApp();
        waitForDialog(SGLoginDialog.class);
        // Counts the login dialogs shown so far, so the wait below can tell when the recreated
        // screen has shown its own.
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SGLoginDialog).count();
        controller.recreate();
        waitFor("the login dialog shown again", () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SGLoginDialog).count() > shown);
        accountLogin((SGLoginDialog) ShadowDialog.getLatestDialog(), "st_recreated", PASSWORD);
        CustProgressDialog progress = (CustProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The progress dialog's base context must be the activity the controller holds after
        // recreate, not the destroyed one.
        assertSame(controller.get(), ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    /** Denied for good: the gate offers the settings and, back on screen, does not ask again. */
    @Test
    public void deniedPermissionsAreNotAskedAgainOnResume() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<SGCheckPermissionsActivity> gate = Robolectric.buildActivity(SGCheckPermissionsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        waitForDialog(SGPrivacyDialog.class).findViewById(SGR.id.sg_privacy_agree).performClick();
        waitForDialog(SGPurviewWindowDialog.class).findViewById(SGR.id.sg_purview_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate.get()).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        gate.get().onRequestPermissionsResult(10027, asked.requestedPermissions, denied);
        // Denying every permission leads to an AlertDialog instead of a new request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        gate.pause().resume();
        settle();
        // The same request object after pausing, resuming and settling means the gate made no new
        // request.
        assertSame(asked, shadowOf(gate.get()).getLastRequestedPermission());
    }

    /** A server answering without a length (streamed), its JSON over several lines: the splash image is still read. */
    @Test
    public void splashImageFromAStreamedReply() throws Exception {
        MainActivity activity = startApp();
        waitForDialog(SGLoginDialog.class);
        String image = StubServer.BASE + "/img/load.png";
        // Pretty-printed with an indent of 2, so the JSON spans several lines.
        HttpServer server = answering("/sdk/h5/gameLoadImg", new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("load_img", image)).toString(2));
        try {
            WebView webView = webView(activity);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/background.html");
            waitFor("splash image", () -> ("javascript: loadImgBg(\"" + image + "\");").equals(shadowOf(webView).getLastLoadedUrl()));
        } finally {
            server.stop(0);
        }
    }

    /** A success whose data is missing is a failure to the caller, not a success. */
    @Test
    public void aReplyMissingItsDataIsAFailure() throws Exception {
        MainActivity activity = startApp();
        waitForDialog(SGLoginDialog.class);
        HttpServer server = answering("/sdk/red_pack/userInfo", "{\"code\":0,\"msg\":\"ok\"}");
        try {
            // A code of 0 with no data field comes back as -1.
            assertEquals(-1, RedPackService.getInstance().userInfo(activity).getCode());
        } finally {
            server.stop(0);
        }
    }

    /** The SDK pointed at a server of the test's own that answers the path, streamed (no Content-Length). */
    private static HttpServer answering(String path, String reply) throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            // Reads the request body through before answering.
            exchange.getRequestBody().readAllBytes();
            // A length of 0 makes HttpServer send the reply chunked, with no Content-Length;
            // closing the body below ends the reply.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        // Points the SDK's requests at this server, so only the answered path reaches it.
        SGUtils.getInstance().setZentavoDomain("http://127.0.0.1:" + server.getAddress().getPort(), "");
        return server;
    }
}
