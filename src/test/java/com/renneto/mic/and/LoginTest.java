package com.renneto.mic.and;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.status.SGBaseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    @Test
    public void historyFillsTheFieldsWithAnEarlierAccount() throws Exception {
        MainActivity activity = loginAs("lg_hist1");
        account("lg_hist2", "110101199001011234");
        SGAPI.getInstance().logout(activity);
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_hist2", PASSWORD);
        waitFor("the second login", () -> lastUrl(activity).contains("username=lg_hist2&"));
        SGAPI.getInstance().logout(activity);
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        dialog.findViewById(SGR.id.text_account_login).performClick();
        EditText name = dialog.findViewById(SGR.id.sg_account_login_account);
        EditText password = dialog.findViewById(SGR.id.sg_account_login_password);
        assertEquals("lg_hist2", name.getText().toString());
        assertEquals(PASSWORD, password.getText().toString());

        dialog.findViewById(SGR.id.sg_account_login_more).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // the adapter renumbers the row's views by position
        TextView earlier = (TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        assertEquals("lg_hist1", earlier.getText().toString());
        earlier.performClick();
        assertEquals("lg_hist1", name.getText().toString());
        assertEquals(PASSWORD, password.getText().toString());

        dialog.findViewById(SGR.id.sg_login_del_account).performClick();
        assertEquals("", name.getText().toString() + password.getText());
    }

    @Test
    public void autoLoginOnARestartUntilLoggedOut() throws Exception {
        loginAs("lg_auto");
        MainActivity second = restart();
        waitFor("the logging-in bar", () -> loggingIn(second));
        waitFor("the game page", () -> lastUrl(second).contains("username=lg_auto&"));
        assertFalse(loggingIn(second));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        SGAPI.getInstance().logout(second);
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_auto", PASSWORD);
        waitFor("the login after the logout", () -> SGBaseInfo.gSessionObj != null);
        SGAPI.getInstance().logout(second);
        waitForDialog(SGLoginDialog.class);
        MainActivity third = restart();
        assertSame(third, waitForDialog(SGLoginDialog.class).getActivity());
        assertFalse(loggingIn(third));

        accountLogin(waitForDialog(SGLoginDialog.class), "lg_auto", PASSWORD);
        waitFor("the login", () -> lastUrl(third).contains("username=lg_auto&"));
        MainActivity fourth = restart();
        waitFor("the logging-in bar", () -> loggingIn(fourth));
        fourth.findViewById(SGR.id.text_change_fast_login).performClick();
        assertSame(fourth, waitForDialog(SGLoginDialog.class).getActivity());
        assertFalse(loggingIn(fourth));
    }

    /** A new process: no dialogs, the SDK's statics cleared, the preferences kept. */
    private MainActivity restart() throws Exception {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        clearStatics();
        return startApp();
    }

    /** Whether the top bar shows "logging in" with the saved account. */
    private static boolean loggingIn(MainActivity activity) {
        TextView account = activity.findViewById(SGR.id.text_fast_login_account);
        return account != null && account.isShown() && account.getText().toString().equals("lg_auto");
    }

    /** Types again on the open dialog and presses login. */
    private static void retry(SGLoginDialog dialog, String user, String password) throws Exception {
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        ((EditText) dialog.findViewById(SGR.id.sg_account_login_account)).setText(user);
        ((EditText) dialog.findViewById(SGR.id.sg_account_login_password)).setText(password);
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
    }
}
