/*
 * Runs the login dialog's flows end to end from app start: account, phone and fast login, history,
 * auto-login across restarts, password reset, registration and the agreement pages. Each test acts
 * through view clicks and typed fields, then waits on something it can observe: a toast, a dialog,
 * the last URL the activity loaded, the static session in SGBaseInfo or a stored preference.
 * Backend state is prepared beforehand through backend() and account(). restart() dismisses
 * dialogs and clears the SDK's statics but keeps the preferences, so saved logins and history
 * carry over from one simulated process to the next.
 */
package com.renneto.mic.and;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.dialog.SGPhoneRegisterDialog;
import com.zentavo.mobile.dialog.SGRegisterDialog;
import com.zentavo.mobile.dialog.SGSetPwdDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGRegisterAgreementDialog;
import com.zentavo.sdk.net.utils.MD5;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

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
        // The game page is opened through a javascript:loadUrl call on StubServer.BASE's loginSkip
        // path, with the user name followed by a token.
        assertTrue(url, url.startsWith("javascript:loadUrl('" + StubServer.BASE + "/sdk/h5/loginSkip?"));
        assertTrue(url, url.contains("username=lg_account&token="));
        assertFalse(loginDialogShowing());
        // the password is kept only as its hash
        assertEquals(MD5.getMD5String(PASSWORD), ImageUtils.getStringKeyForValue(activity, "loginPassword"));
        // The same hash is stored under a second key as well; the reset test below checks that
        // key.
        assertEquals(MD5.getMD5String(PASSWORD), ImageUtils.getStringKeyForValue(activity, "zentavo_password"));
    }

    @Test
    public void loginDialogAfterTheActivityIsRecreatedBelongsToTheNewOne() throws Exception {
        // An adult id number makes the account verified, so the login goes straight to the game
        // page.
        account("lg_recreate", "110101199001011234");
        startApp();
        waitForDialog(SGLoginDialog.class);
        controller.recreate();
        MainActivity second = controller.get();
        // The old activity's dialog would not count, so the wait checks the latest dialog's type,
        // its owning activity and that it is showing.
        waitFor("the new activity's login dialog", () -> ShadowDialog.getLatestDialog() instanceof SGLoginDialog
                && ((SGLoginDialog) ShadowDialog.getLatestDialog()).getActivity() == second && ShadowDialog.getLatestDialog().isShowing());
        accountLogin((SGLoginDialog) ShadowDialog.getLatestDialog(), "lg_recreate", PASSWORD);
        waitFor("the game page", () -> lastUrl(second).contains("username=lg_recreate&"));
    }

    @Test
    public void loginWithoutTheDialogTellsTheGameOfAWrongPassword() throws Exception {
        account("lg_silent", null);
        MainActivity activity = startApp();
        waitForDialog(SGLoginDialog.class);
        // The call runs on its own thread, not on the main looper the test polls. With no dialog
        // involved, the failure reaches the game only as the login-failed toast.
        new Thread(() -> SGLoginControl.getInstance().startLoginNoCallBack(activity, "lg_silent", "not" + PASSWORD)).start();
        waitFor("the game's login failure", () -> ShadowToast.showedToast("登录失败"));
        assertNull(SGBaseInfo.gSessionObj);
    }

    @Test
    public void wrongPasswordOrShortInputKeepsTheDialog() throws Exception {
        account("lg_wrong", null);
        startApp();
        SGLoginDialog dialog = accountLogin(waitForDialog(SGLoginDialog.class), "lg_wrong", "not" + PASSWORD);
        // The server's wrong-account-or-password message arrives as a toast, and the dialog stays
        // open for another try.
        waitFor("the server's message", () -> ShadowToast.showedToast("账号或密码错误"));
        assertTrue(dialog.isShowing());
        // "abc" has 3 characters, under the 4-character minimum for the name.
        retry(dialog, "abc", PASSWORD);
        waitFor("the short-name toast", () -> ShadowToast.showedToast("账号不能少于4个字符"));
        // "12345" has 5 characters, under the 6-character minimum for the password.
        retry(dialog, "lg_wrong", "12345");
        waitFor("the short-password toast", () -> ShadowToast.showedToast("密码不能少于6个字符"));
        assertTrue(dialog.isShowing());
        // None of the three attempts set a session.
        assertNull(SGBaseInfo.gSessionObj);
    }

    @Test
    public void historyFillsTheFieldsWithAnEarlierAccount() throws Exception {
        // Two logins in a row leave two accounts in the history, with lg_hist2 the newer.
        MainActivity activity = loginAs("lg_hist1");
        account("lg_hist2", "110101199001011234");
        SGAPI.getInstance().logout(activity);
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_hist2", PASSWORD);
        waitFor("the second login", () -> lastUrl(activity).contains("username=lg_hist2&"));
        SGAPI.getInstance().logout(activity);
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        // Switching to the account tab fills the fields with the latest account, and its password
        // shows as it was typed.
        dialog.findViewById(SGR.id.text_account_login).performClick();
        EditText name = dialog.findViewById(SGR.id.sg_account_login_account);
        EditText password = dialog.findViewById(SGR.id.sg_account_login_password);
        assertEquals("lg_hist2", name.getText().toString());
        assertEquals(PASSWORD, password.getText().toString());

        dialog.findViewById(SGR.id.sg_account_login_more).performClick();
        // The more button opens a popup whose content view is the history list, read through the
        // Robolectric application shadow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // the adapter renumbers the row's views by position
        TextView earlier = (TextView) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        // Row 1 holds the earlier account, so the newest is at row 0; clicking the row fills both
        // fields.
        assertEquals("lg_hist1", earlier.getText().toString());
        earlier.performClick();
        assertEquals("lg_hist1", name.getText().toString());
        assertEquals(PASSWORD, password.getText().toString());

        dialog.findViewById(SGR.id.sg_login_del_account).performClick();
        // The joined fields equal "" only when the delete button emptied each of them.
        assertEquals("", name.getText().toString() + password.getText());
    }

    @Test
    public void autoLoginOnARestartUntilLoggedOut() throws Exception {
        // A successful login saved here lets the next start log in without the dialog.
        loginAs("lg_auto");
        MainActivity second = restart();
        // The top bar shows the saved name while logging in and hides it once the game page loads,
        // with no dialog left showing.
        waitFor("the logging-in bar", () -> loggingIn(second));
        waitFor("the game page", () -> lastUrl(second).contains("username=lg_auto&"));
        assertFalse(loggingIn(second));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        // A logout, then a login by hand, then another logout: the next start must offer the
        // dialog rather than log in by itself.
        SGAPI.getInstance().logout(second);
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_auto", PASSWORD);
        waitFor("the login after the logout", () -> SGBaseInfo.gSessionObj != null);
        SGAPI.getInstance().logout(second);
        waitForDialog(SGLoginDialog.class);
        MainActivity third = restart();
        // The dialog must belong to the newly started activity, with no logging-in bar.
        assertSame(third, waitForDialog(SGLoginDialog.class).getActivity());
        assertFalse(loggingIn(third));

        // Logging in again brings auto-login back for the following start.
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_auto", PASSWORD);
        waitFor("the login", () -> lastUrl(third).contains("username=lg_auto&"));
        MainActivity fourth = restart();
        waitFor("the logging-in bar", () -> loggingIn(fourth));
        // Pressing the switch control in the bar during auto-login stops it and opens the login
        // dialog on this activity.
        fourth.findViewById(SGR.id.text_change_fast_login).performClick();
        assertSame(fourth, waitForDialog(SGLoginDialog.class).getActivity());
        assertFalse(loggingIn(fourth));
    }

    @Test
    public void phoneLoginWithTheTextedCode() throws Exception {
        String phone = "13900000001";
        phoneAccount(phone);
        MainActivity activity = startApp();
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        TextView getCode = dialog.findViewById(SGR.id.text_get_phone_code);
        // With an empty phone field, the code request is refused with a toast.
        getCode.performClick();
        waitFor("the empty-phone check", () -> ShadowToast.showedToast("手机号码不能为空"));
        type(dialog, SGR.id.edt_phone_number, phone);
        getCode.performClick();
        waitFor("the code sent", () -> ShadowToast.showedToast("验证码发送成功"));
        // After the code is sent, the button turns into a countdown that ends in the
        // retry-after-seconds words.
        assertTrue(getCode.getText().toString().endsWith("秒后重试"));
        // sms(phone) gives the code the backend sent. The agreement box must be ticked before the
        // login button is pressed.
        type(dialog, SGR.id.edt_phone_code, sms(phone));
        dialog.findViewById(SGR.id.sg_cbox_register_agreement).performClick();
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
        waitFor("the game page", () -> lastUrl(activity).contains("username=" + phone + "&"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneLoginAfterThePagesLogoutLogsInByItselfOnTheNextStart() throws Exception {
        String phone = "13900000004";
        phoneAccount(phone);
        MainActivity activity = loginAs("lg_before_phone");
        // sgLogout is the game page's logout through the JavaScript bridge, not the SDK's logout
        // call.
        bridge(activity).sgLogout();
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        dialog.findViewById(SGR.id.text_phone_login).performClick();
        type(dialog, SGR.id.edt_phone_number, phone);
        dialog.findViewById(SGR.id.text_get_phone_code).performClick();
        type(dialog, SGR.id.edt_phone_code, sms(phone));
        dialog.findViewById(SGR.id.sg_cbox_register_agreement).performClick();
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
        waitFor("the game page", () -> lastUrl(activity).contains("username=" + phone + "&"));
        // The phone login is saved like an account login, so the next start logs in by itself and
        // no dialog shows.
        MainActivity next = restart();
        waitFor("the automatic login", () -> lastUrl(next).contains("username=" + phone + "&"));
        assertFalse(loginDialogShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture is drawn for real
    public void fastRegisterShowsTheNewAccountSavesItsPictureAndLogsIn() throws Exception {
        MainActivity activity = startApp();
        SGLoginDialog dialog = waitForDialog(SGLoginDialog.class);
        // With the agreement ticked first, the fast-register button creates an account at once.
        dialog.findViewById(SGR.id.sg_cbox_register_agreement).performClick();
        dialog.findViewById(SGR.id.text_fast_login_account).performClick();
        waitFor("the new account's login", () -> SGBaseInfo.gSessionObj != null);
        // The new name is made by the server, so it is read from the session; it must also appear
        // in the top bar.
        String user = SGBaseInfo.gSessionObj.getUname();
        assertEquals(user, ((TextView) activity.findViewById(SGR.id.text_fast_login_account)).getText().toString());
        // Exactly one picture is saved in the app's folder under the public Pictures directory;
        // finding the account tab's underline in it shows the dialog was drawn into it.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zentavo");
        assertEquals(1, pictures.listFiles().length);
        byte[] jpeg = Files.readAllBytes(pictures.listFiles()[0].toPath());
        assertTrue("the account tab in the picture", accountTabUnderlined(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
        // not verified yet: the anti-addiction notice comes instead of the game
        waitForDialog(SGNoticeDialog.class);
        // The new account heads the stored login history.
        assertEquals(user, Util.getHistoryList(ImageUtils.getStringKeyForValue(activity, "loginAccounts")).get(0).getU());
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() throws Exception {
        String phone = "13900000002";
        phoneAccount(phone);
        MainActivity activity = startApp();
        SGLoginDialog login = waitForDialog(SGLoginDialog.class);
        login.findViewById(SGR.id.sg_login_forget_password).performClick();
        SGSetPwdDialog reset = waitForDialog(SGSetPwdDialog.class);
        EditText phoneEdit = reset.findViewById(SGR.id.sg_setpwd_phone_dialog);
        // Focusing the phone field, filling it and then moving focus to the code field starts the
        // lookup of the account bound to that phone.
        phoneEdit.requestFocus();
        phoneEdit.setText(phone);
        reset.findViewById(SGR.id.sg_setpwd_phone_code_dialog).requestFocus();
        TextView getCode = reset.findViewById(SGR.id.sg_setpwd_get_code);
        getCode.performClick(); // while the bound account is looked up: not taken
        TextView account = reset.findViewById(SGR.id.sg_setpwd_username_dialog);
        waitFor("the bound account", () -> account.getText().toString().equals("您当前账号为：" + phone));
        // The label is still the plain get-code text, so the earlier click started no countdown.
        assertEquals("获取验证码", getCode.getText().toString());
        getCode.performClick();
        waitFor("the code sent", () -> ShadowToast.showedToast("验证码已发送"));
        type(reset, SGR.id.sg_setpwd_phone_code_dialog, sms(phone));
        type(reset, SGR.id.sg_setpwd_password_dialog, "newpass99");
        reset.findViewById(SGR.id.sg_setpwd_log_dialog).performClick();
        // A reset-success toast, with the login dialog showing again, marks the end of the reset.
        waitFor("back on the login dialog", () -> ShadowToast.showedToast("重置成功") && login.isShowing());
        // The stored hash now belongs to the new password, and that password logs the phone's
        // account in.
        assertEquals(MD5.getMD5String("newpass99"), ImageUtils.getStringKeyForValue(activity, "zentavo_password"));
        accountLogin(login, phone, "newpass99");
        waitFor("the game page", () -> lastUrl(activity).contains("username=" + phone + "&"));
    }

    @Test
    public void agreementPagesAndTheAgreeStepBeforeFastRegister() throws Exception {
        backend("/stub/setting", "key=agreement_switch&value=1"); // agreeing, once read to the end, comes before a fast register
        startApp();
        SGLoginDialog login = waitForDialog(SGLoginDialog.class);
        // The privacy-policy words in the agreement line open the agreement dialog on HOST_WEB's
        // privacy page for game 1001.
        clickSpan(login.findViewById(SGR.id.sg_privacy_text_view), "《隐私政策》");
        SGRegisterAgreementDialog page = waitForDialog(SGRegisterAgreementDialog.class);
        WebView web = page.findViewById(SGR.id.sg_webview_register_agreement);
        assertEquals(SGRegisterAgreementDialog.HOST_WEB + "/privacy.html?game_id=1001", shadowOf(web).getLastLoadedUrl());
        // Reporting a name-resolution error to the page's WebViewClient makes the dialog show its
        // error layout; the left title button then closes it.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(SGR.id.sg_game_error_layout).isShown());
        page.findViewById(SGR.id.sg_title_bar_button_left).performClick();
        assertFalse(page.isShowing());

        // With agreement_switch 1, fast register shows the agreement first. Exiting it returns to
        // the login dialog with a toast asking the player to read and agree, and no account is
        // made.
        login.findViewById(SGR.id.text_fast_login_account).performClick();
        waitForDialog(SGRegisterAgreementDialog.class).findViewById(SGR.id.text_agreement_exit).performClick();
        waitFor("the login dialog again", () -> ShadowToast.showedToast("请先阅读并同意隐私条例！") && login.isShowing());
        assertNull(SGBaseInfo.gSessionObj);
        login.findViewById(SGR.id.text_fast_login_account).performClick();
        SGRegisterAgreementDialog service = waitForDialog(SGRegisterAgreementDialog.class);
        WebView serviceWeb = service.findViewById(SGR.id.sg_webview_register_agreement);
        // This time the service agreement loads from the backend's own host, and fetching the same
        // path shows the page text.
        String url = shadowOf(serviceWeb).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.BASE + "/"));
        assertTrue(backend(url.substring(StubServer.BASE.length()), null).contains("服务协议")); // what the page shows
        // Agreeing before the end is refused with a toast asking the player to scroll to the
        // bottom.
        service.findViewById(SGR.id.text_agreement_agreem).performClick();
        waitFor("the ask to read on", () -> ShadowToast.showedToast("请将协议内容滑动至底部") && service.isShowing());
        serviceWeb.scrollTo(0, 5000); // to the page's end
        // After the scroll the same button is accepted and the registration goes on.
        service.findViewById(SGR.id.text_agreement_agreem).performClick();
        waitForDialog(SGNoticeDialog.class); // the new account is logged in, not verified yet
    }

    @Test
    public void registerDialogsMakeAnAccountAndLogItIn() throws Exception {
        backend("/stub/setting", "key=agreement_switch&value=2");
        MainActivity activity = startApp();
        waitForDialog(SGLoginDialog.class);
        // lg_taken already exists on the backend, so the first register attempt meets a name
        // clash.
        account("lg_taken", null);
        // The register dialog is opened by hand on the activity, over the login dialog.
        SGRegisterDialog register = SGRegisterDialog.getInstance(activity);
        register.show();
        EditText name = register.findViewById(SGR.id.sg_account_login_account);
        name.setText("lg_taken");
        type(register, SGR.id.sg_account_login_password, "Tom&Jerry=1+1"); // sent as a form value, not as form text
        register.findViewById(SGR.id.sg_account_login_log).performClick();
        // With the agreement unticked, the press only brings a toast asking the player to tick it.
        waitFor("the agreement check", () -> ShadowToast.showedToast("请勾选同意下方的服务协议和隐私政策，即可进入游戏。"));
        register.findViewById(SGR.id.sg_cbox_register_agreement).performClick();
        register.findViewById(SGR.id.sg_account_login_log).performClick();
        // The taken name is refused with an account-exists toast; renaming it and pressing again
        // is enough, since the password stays in its field.
        waitFor("the server's refusal", () -> ShadowToast.showedToast("账号已存在"));
        name.setText("lg_register");
        register.findViewById(SGR.id.sg_account_login_log).performClick();
        // the new account is logged in, not verified yet: the notice leads on to the real name
        waitForDialog(SGNoticeDialog.class).findViewById(SGR.id.text_notice_sure).performClick();
        // The session now holds the new name, and the register dialog has closed.
        assertEquals("lg_register", SGBaseInfo.gSessionObj.getUname());
        assertFalse(register.isShowing());

        String phone = "13900000003";
        SGPhoneRegisterDialog byPhone = SGPhoneRegisterDialog.getInstance(activity);
        byPhone.show();
        type(byPhone, SGR.id.edt_phone_number, phone);
        byPhone.findViewById(SGR.id.text_get_phone_code).performClick();
        waitFor("the code sent", () -> ShadowToast.showedToast("验证码发送成功"));
        type(byPhone, SGR.id.edt_phone_code, sms(phone));
        type(byPhone, SGR.id.sg_account_login_password, "Tom&Jerry=1+1");
        // Opening the user agreement from its link and agreeing there returns to the phone dialog
        // with the agreement accepted, without a click on the checkbox.
        clickSpan(byPhone.findViewById(SGR.id.sg_privacy_text_view), "《用户协议》");
        waitForDialog(SGRegisterAgreementDialog.class).findViewById(SGR.id.text_agreement_agreem).performClick();
        waitFor("the phone register dialog, agreed", byPhone::isShowing);
        byPhone.findViewById(SGR.id.sg_account_login_log).performClick();
        waitForDialog(SGNoticeDialog.class);
        // The phone number becomes the new account's user name.
        assertEquals(phone, SGBaseInfo.gSessionObj.getUname());
    }

    /** A verified adult account registered by phone through the backend; its user name is the phone. */
    private static void phoneAccount(String phone) throws Exception {
        // Asks for a registration code, then registers with the code sms(phone) reports and the
        // shared PASSWORD; account() with an adult id number then verifies the account.
        backend("/sdk/user/regPhoneCode", "phone=" + phone);
        backend("/sdk/user/regPhone", "phone=" + phone + "&code=" + sms(phone) + "&password=" + PASSWORD);
        account(phone, "110101199001011234");
    }

    /**
     * Whether the picture's top quarter has the account tab's orange underline: 30 orange pixels (far more red
     * than blue, as JPEG leaves a thin line) in a row, in its right half.
     */
    private static boolean accountTabUnderlined(Bitmap picture) {
        // Scans rows 0 to height/4 - 1, and in each row the columns from width/2 to the edge. For
        // example, a 1080×1920 picture is scanned over rows 0–479 and columns 540–1079.
        for (int y = 0; y < picture.getHeight() / 4; y++) {
            // run is declared in the inner loop, so it restarts at 0 on every row and a line never
            // spans two rows.
            for (int x = picture.getWidth() / 2, run = 0; x < picture.getWidth(); x++) {
                int c = picture.getPixel(x, y);
                // A pixel counts when red exceeds blue by more than 100; red 230 and blue 40 give
                // 190 and count. Any other pixel resets the run.
                run = Color.red(c) - Color.blue(c) > 100 ? run + 1 : 0;
                // The 30th counting pixel in a row ends the search; a run of 29 followed by a
                // break starts over.
                if (run == 30) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the words in an agreement line. */
    private static void clickSpan(TextView view, String words) {
        // The +1 puts the one-character query inside the words, so a span that ends just where
        // they begin is not picked. The words must be in the text, otherwise at becomes 0.
        int at = view.getText().toString().indexOf(words) + 1;
        ((Spanned) view.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
    }

    /** A new process: no dialogs, the SDK's statics cleared, the preferences kept. */
    private MainActivity restart() throws Exception {
        // Dismissing every shown dialog keeps the old process's dialogs out of the checks on
        // ShadowDialog's latest dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        clearStatics();
        return startApp();
    }

    /** Whether the top bar shows "logging in" with the saved account. */
    private static boolean loggingIn(MainActivity activity) {
        TextView account = activity.findViewById(SGR.id.text_fast_login_account);
        // The name is fixed to lg_auto, so this check fits only the auto-login test; a missing or
        // hidden view reads as not logging in.
        return account != null && account.isShown() && account.getText().toString().equals("lg_auto");
    }

    /** Types again on the open dialog and presses login. */
    private static void retry(SGLoginDialog dialog, String user, String password) throws Exception {
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        type(dialog, SGR.id.sg_account_login_account, user);
        type(dialog, SGR.id.sg_account_login_password, password);
        dialog.findViewById(SGR.id.sg_account_login_log).performClick();
    }
}
