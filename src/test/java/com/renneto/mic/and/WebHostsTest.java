/*
 * Drives the SDK's WebView hosts under Robolectric against StubServer: the JSSDK activity, a web
 * dialog, the H5 activity, and plain and customer-service page activities. The tests read what
 * each host loaded through the WebView shadow, then call its WebChromeClient and WebViewClient
 * directly to play file choosers, load errors and permission requests. Picks are answered by
 * taking the activity's next started-for-result intent and feeding a result back with
 * receiveResult, so each pick must follow the chooser call that started it. Hosts that need a
 * login first get it through the superclass helpers.
 */
package com.renneto.mic.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentavo.mobile.activity.SGWebViewActivity;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.dialog.SGUnionWebViewDialog;
import com.zentavo.mobile.dialog.common.SGExitDialog;
import com.zentavo.mobile.webui.activity.H5Activity;
import com.zentavo.mobile.webui.activity.H5JSSDKActivity;
import com.zentavo.mobile.webui.activity.SGOnlineActivity;
import com.zentavo.mobile.webui.activity.WebViewJsInterfaceImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebHostsTest extends AppTest {

    /** The JSSDK host: the stand-in's H5 login page, a picked image handed back compressed, back asks first. */
    @Test
    public void jssdkHostLoadsLoginPageReturnsPickedImageAndAsksBeforeExit() throws Exception {
        // setup() runs create, start and resume, so the page load has already been issued when the
        // URL is read.
        H5JSSDKActivity activity = Robolectric.buildActivity(H5JSSDKActivity.class).setup().get();
        WebView webView = webView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The appid and gameversion are fixed; the uid value after them is left open.
        assertTrue(url, url.startsWith(StubServer.BASE + "/h5/login.html?appid=1001&gameversion=1.1&uid="));

        File picked = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 2000 by 1000 picture, large enough that the host's scaling shows in the width
            // checked below.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri[][] handedBack = new Uri[1][];
        // The params argument is null here, so the host must cope without accept types.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handedBack[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File sent = new File(handedBack[0][0].getPath());
        byte[] bytes = Files.readAllBytes(sent.toPath());
        // FF D8 is the JPEG start-of-image marker, so the picked PNG must have been re-encoded
        // rather than passed through.
        assertEquals((byte) 0xFF, bytes[0]); // JPEG
        assertEquals((byte) 0xD8, bytes[1]);
        // The picked width is 2000, so 1000 means the host halved it.
        assertEquals(1000, BitmapFactory.decodeFile(sent.getPath()).getWidth()); // 2000 px scaled down by half

        // Back must ask first: an alert dialog with the exit question is expected rather than a
        // finish.
        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
    }

    /**
     * The JSSDK host's page keeps to its origin and to secure parts; its file input is answered each time it is used,
     * also with a picture that cannot be read (a download cut short), on older devices and newer ones.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded for real
    public void jssdkHostAnswersEveryFileInput() throws Exception {
        H5JSSDKActivity activity = Robolectric.buildActivity(H5JSSDKActivity.class).setup().get();
        WebView webView = webView(activity);
        // Pages from files may not reach other origins, and http parts are never loaded into an
        // https page.
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        File broken = new File(activity.getFilesDir(), "broken.png");
        // The PNG signature's first bytes with no image data after them, so decoding it fails.
        Files.write(broken.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri> answers = new ArrayList<>();
        // The older single-Uri chooser form, called twice; each call must get its own answer, so
        // two entries are expected and the second, for the unreadable file, must be null.
        chrome.openFileChooser(answers::add, "", "");
        pick(activity, broken);
        chrome.openFileChooser(answers::add, "", "");
        pick(activity, broken);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        Uri[][] handedBack = new Uri[1][];
        chrome.onShowFileChooser(webView, uris -> handedBack[0] = uris, null);
        pick(activity, broken);
        // The newer form answers an unreadable pick with an empty array, not with null.
        assertEquals(0, handedBack[0].length);
    }

    /**
     * Answers the pick the host just started; it fails if the next started-for-result intent is
     * not ACTION_PICK.
     */
    private static void pick(Activity activity, File picked) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** A web dialog: a picture the server lacks leaves the page shown, a file input without accept picks pictures, no camera. */
    @Test
    public void webDialogShowsItsPageAndPicksPictures() throws Exception {
        MainActivity main = startApp();
        // The login dialog is waited for first so that the web dialog opens over a started app.
        waitForDialog(SGLoginDialog.class);
        SGUnionWebViewDialog.getInstance(main, StubServer.BASE + "/h5/login.html", true).show();
        WebView page = waitForDialog(SGUnionWebViewDialog.class).findViewById(SGR.id.sg_online_webview);
        // An error for a subresource, since ImageRequest is not for the main frame; the page must
        // stay visible and no notice dialog may appear.
        shadowOf(page).getWebViewClient().onReceivedError(page, new ImageRequest(), new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            public CharSequence getDescription() {
                return "404";
            }
        });
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // Idling the main looper runs anything the clients posted before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SGNoticeDialog);

        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{""};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        });
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser wraps the real pick intent in EXTRA_INTENT, whose type is checked.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        List<String> answer = new ArrayList<>();
        // A video-capture request from the page's own origin must still be denied, exactly once
        // and with no grant.
        shadowOf(page).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() {
                return Uri.parse(StubServer.BASE);
            }

            public String[] getResources() {
                return new String[]{RESOURCE_VIDEO_CAPTURE};
            }

            public void grant(String[] resources) {
                answer.add("grant");
            }

            public void deny() {
                answer.add("deny");
            }
        });
        assertEquals(List.of("deny"), answer);
    }

    /** A picture of the page that the server does not have. */
    private static class ImageRequest implements WebResourceRequest {
        public Uri getUrl() {
            return Uri.parse(StubServer.BASE + "/img/missing.png");
        }

        public boolean isForMainFrame() {
            return false;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return Map.of();
        }
    }

    /** The second host: portrait, init, login, the game page loaded straight away, the bridge, back offers exit. */
    @Test
    public void h5HostLogsInAndLoadsTheGamePage() throws Exception {
        // Creates the account the login below uses, with an identity number attached.
        account("web_h5", "110101199001011234");
        grantPermissions();
        H5Activity activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        accountLogin(waitForDialog(SGLoginDialog.class), "web_h5", PASSWORD);
        // The host loads the game page once login completes, so the test waits for that URL rather
        // than a fixed time.
        waitFor("the game page", () -> lastUrl(activity).contains("/sdk/h5/loginSkip"));
        String url = lastUrl(activity);
        // The game page URL carries the logged-in username as a query parameter.
        assertTrue(url, url.startsWith(StubServer.BASE + "/sdk/h5/loginSkip?") && url.contains("username=web_h5&"));
        assertNotNull(bridge(activity));

        // Back goes through onKeyDown here, and must bring up the SDK's exit dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForDialog(SGExitDialog.class);
    }

    /** Plain pages: a page by its url, and the customer-service pages the game page opens through the bridge. */
    @Test
    public void plainPagesAndCustomerService() throws Exception {
        MainActivity main = startApp();
        waitForDialog(SGLoginDialog.class);
        String page = StubServer.BASE + "/h5/login.html";
        // SGWebViewActivity loads whatever page its "url" extra names.
        SGWebViewActivity web = Robolectric.buildActivity(SGWebViewActivity.class, new Intent().putExtra("url", page)).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(SGR.id.webviewxx)).getLastLoadedUrl());

        WebViewJsInterfaceImp bridge = bridge(main);
        // Robolectric records started activities without launching them, so the test builds
        // SGOnlineActivity from the intent the bridge started.
        bridge.sg53Online("https://tb.53kf.com/code/client/10001");
        waitFor("53 page", () -> shadowOf(main).peekNextStartedActivity() != null);
        SGOnlineActivity online = Robolectric.buildActivity(SGOnlineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://tb.53kf.com/code/client/10001", shadowOf((WebView) online.findViewById(SGR.id.webviewxx)).getLastLoadedUrl());

        // The messaging app's package is installed first, because the chat call below opens it.
        install("com.tencent.mobileqq");
        bridge.sgQQOnline("800012345");
        waitFor("QQ page", () -> shadowOf(main).peekNextStartedActivity() != null);
        SGOnlineActivity chat = Robolectric.buildActivity(SGOnlineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The activity turns the number into a chat URI, starts it, and finishes itself.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", shadowOf(chat).getNextStartedActivity().getDataString());
        assertTrue(chat.isFinishing());
    }
}
