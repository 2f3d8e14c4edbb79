package com.renneto.mic.and;

import android.widget.EditText;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.status.SGBaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login and account: the login dialog's jobs, run from the app's start. */
public class LoginTest extends AppTest {

    @Test
    public void accountLoginClosesTheDialogAndLoadsTheGame() throws Exception {
        MainActivity activity = loginAs("lg_account");
        String url = lastUrl(activity);
        assertTrue(url, url.startsWith("javascript:loadUrl('" + StubServer.BASE + "/sdk/h5/loginSkip?"));
        assertTrue(url, url.contains("username=lg_account&token="));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SGLoginDialog && d.isShowing()));
    }

    @Test
    public void wrongPasswordOrShortInputKeepsTheDialog() throws Exception {
        backend("/sdk/user/reg", "username=lg_wrong&password=" + PASSWORD);
        startApp();
        SGLoginDialog dialog = accountLogin(waitForDialog(SGLoginDialog.class), "lg_wrong", "not" + PASSWORD);
        waitFor("the server's message", () -> ShadowToast.showedToast("账号或密码错误"));
        assertTrue(dialog.isShowing());
        retry(dialog, "abc", PASSWORD);
        waitFor("the short-name toast", () -> ShadowToast.showedToast("账号不能少于4个字符"));
        retry(dialog, "lg_wrong", "12345");
        waitFor("the short-password toast", () -> ShadowToast.showedToast("密码不能少于6个字符"));
        assertTrue(dialog.isShowing());
        assertNull(SGBaseInfo.gSessionObj);
    }

    /** Types again on the open dialog and presses login. */
    private static void retry(SGLoginDialog dialog, String user, String password) throws Exception {
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        ((EditText) dialog.findViewById(SGR.id.sg_account_login_account)).setText(user);
        ((EditText) dialog.findViewById(SGR.id.sg_account_login_password)).setText(password);
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
    }
}
