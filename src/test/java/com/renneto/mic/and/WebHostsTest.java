package com.renneto.mic.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.webui.activity.H5BaseActivity;
import com.zentavo.mobile.webui.activity.H5JSSDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebHostsTest extends AppTest {

    static WebView webView(H5BaseActivity activity) {
        ViewGroup frame = activity.getFrame();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof WebView) {
                return (WebView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no webview");
    }

    /** The JSSDK host: the stand-in's H5 login page, a picked image handed back compressed, back asks first. */
    @Test
    public void jssdkHostLoadsLoginPageReturnsPickedImageAndAsksBeforeExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SGSDK.getInstance().onAppAttachBaseContext(app, app); // the process start's step, cleared by AppTest
        H5JSSDKActivity activity = Robolectric.buildActivity(H5JSSDKActivity.class).setup().get();
        WebView webView = webView(activity);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.BASE + "/h5/login.html?appid=1001&gameversion=1.1&uid="));
        assertTrue(backend(url.substring(StubServer.BASE.length()), null).contains("登录 1001"));

        File picked = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri[][] handedBack = new Uri[1][];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> handedBack[0] = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File sent = new File(handedBack[0][0].getPath());
        byte[] bytes = Files.readAllBytes(sent.toPath());
        assertEquals((byte) 0xFF, bytes[0]); // JPEG
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals(1000, BitmapFactory.decodeFile(sent.getPath()).getWidth()); // 2000 px scaled down by half

        activity.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals("是否退出游戏？", shadowOf(ask).getMessage().toString());
    }
}
