/*
 * Checks two SDK helpers against StubServer under Robolectric: a download service that finishes a
 * file of which only the first quarter is written, and the device-id and package-creation helpers
 * a game calls. Each download fetches the whole body directly, writes its first quarter to
 * external storage, starts SGDownLoadDexService with the URL, and compares the finished file byte
 * for byte with the body. The helpers test stores an Android ID, waits for the asynchronous init
 * callback, then checks that the cached and synchronous OAID lookups both give what the callback
 * got.
 */
package com.renneto.mic.and;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.zentavo.mobile.createpackage.SGCreatePackage;
import com.zentavo.mobile.service.SGDownLoadDexService;
import com.zentavo.mobile.utils.SGDeviceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import stub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class WebHelpersTest extends AppTest {

    /**
     * The download service picks up a partly downloaded file where it stopped, or writes it anew when the server
     * sends the whole file (it serves pictures without ranges).
     */
    @Test
    public void downloadServiceResumesAPartlyDownloadedFile() throws Exception {
        // The seeded files live under external storage, so its state is set to mounted before any
        // file is written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        download("/apk/game.apk", "game.apk");
        download("/img/notice.png", "notice.png");
    }

    private void download(String path, String name) throws Exception {
        byte[] whole = new URL(StubServer.BASE + path).openStream().readAllBytes();
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // For a 1000-byte body this keeps bytes 0 to 249. A resume must append the other 750 and a
        // full rewrite must replace all of them; either way the file must end up equal to the
        // body.
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 4));
        Intent intent = new Intent().putExtra(SGDownLoadDexService.KEY_URL, StubServer.BASE + path);
        // create then startCommand with flags 0 and start id 1 runs the service lifecycle by hand.
        Robolectric.buildService(SGDownLoadDexService.class, intent).create().startCommand(0, 1);
        // Reaching the full length alone does not prove the bytes are right; the comparison below
        // also catches data appended at a wrong offset.
        waitFor("download", () -> file.length() >= whole.length);
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    /** What a game can ask the SDK for: device ids, the WeChat pay entry source. */
    @Test
    public void gameHelpers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e81d04b7c");
        SGDeviceUtil.SGDeviceInfo[] ids = new SGDeviceUtil.SGDeviceInfo[1];
        // A one-slot array lets the lambda hand the info out, since a lambda can only capture
        // effectively final locals.
        SGDeviceUtil.getInstance().init(app, info -> ids[0] = info);
        waitFor("the ids", () -> ids[0] != null);
        assertEquals(ids[0].getOAID(), SGDeviceUtil.getInstance().getOAID());
        // initSync is given 2000 as its second argument and must agree with the OAID the callback
        // delivered.
        assertEquals(ids[0].getOAID(), SGDeviceUtil.getInstance().initSync(app, 2000).getOAID());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SGCreatePackage.getInstance().createPackage(game);
        try (InputStream asset = app.getAssets().open("WXPayEntryActivity.txt")) {
            // The generated source file in the activity's files dir must equal the bundled asset
            // exactly.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(game.getFilesDir(), "WXPayEntryActivity.java").toPath()));
        }
    }
}
