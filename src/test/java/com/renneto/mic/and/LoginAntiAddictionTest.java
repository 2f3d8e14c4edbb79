/*
 * Drives the app from start-up through the login dialog and checks what follows for accounts whose
 * verification, age or status the backend sets before each test: a real-name form for an
 * unverified adult, time-left and time-up notices for a minor, and a refusal plus logout for a
 * frozen account. Logins answer asynchronously, so each step polls with waitFor or waitForDialog.
 * Notices are read through the HTML their WebView last loaded. A login that follows a logout
 * sleeps a second first, because the dialog drops a second login inside that window.
 */
package com.renneto.mic.and;

import android.webkit.WebView;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGMinorNoticeDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.widget.view.SGFcmDialog;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real name and anti-addiction after a login (the stand-in's settings have realname_switch 1). */
public class LoginAntiAddictionTest extends AppTest {

    /** An id number of someone who turned 13 this year. */
    private static final String MINOR = "110101" + (LocalDate.now().getYear() - 13) + "01011234";

    @Test
    public void unverifiedAccountGivesItsRealNameThenPlays() throws Exception {
        // A null id number leaves the account unverified, so the login stops at the real-name
        // step.
        account("lg_realname", null);
        MainActivity activity = startApp();
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_realname", PASSWORD);
        // The first notice shows the game-time rules, and no loginSkip URL has gone out yet, so
        // the game page is not loaded.
        SGNoticeDialog notice = waitForDialog(SGNoticeDialog.class);
        assertTrue(text(notice).contains("【游戏时长】"));
        assertFalse(lastUrl(activity).contains("loginSkip"));
        notice.findViewById(SGR.id.text_notice_sure).performClick();
        SGFcmDialog fcm = waitForDialog(SGFcmDialog.class);
        type(fcm, SGR.id.sg_realname_edit, "张三");
        type(fcm, SGR.id.sg_idCard, "11010119900101123");
        fcm.findViewById(SGR.id.sg_fcm_confirm_btn).performClick();
        assertTrue(fcm.isShowing()); // 17 characters: the dialog's own check
        // Eighteen characters with a 1990 birth date are accepted and the form goes on to load the
        // game.
        type(fcm, SGR.id.sg_idCard, "110101199001011234");
        fcm.findViewById(SGR.id.sg_fcm_confirm_btn).performClick();
        waitFor("the game page", () -> lastUrl(activity).startsWith("http") && lastUrl(activity).contains("/sdk/h5/loginSkip?"));
        // Born in 1990, the player is over 18 in any current year.
        assertTrue(SGBaseInfo.gSessionObj.getAge() >= 18);
        assertFalse(fcm.isShowing());
    }

    @Test
    public void minorIsToldTheTimeLeftAndStoppedWhenItIsUsed() throws Exception {
        // MINOR makes the account 13 this year, so the minor rules apply from this login on.
        account("lg_minor", MINOR);
        MainActivity activity = startApp();
        SGLoginDialog login = waitForDialog(SGLoginDialog.class);
        accountLogin(login, "lg_minor", PASSWORD);
        // The general notice comes first; the second one reports the time left: 1 hour 30 minutes,
        // which is 5400 seconds.
        close(waitForDialog(SGNoticeDialog.class));
        SGNoticeDialog online = waitForDialog(SGNoticeDialog.class);
        assertTrue(text(online).contains("您今日剩余游戏时长：1小时30分钟0秒"));
        close(online);
        // The minor's own dialog repeats the same time left, and the top bar names the player as a
        // minor.
        SGMinorNoticeDialog minor = waitForDialog(SGMinorNoticeDialog.class);
        assertEquals("今日剩余游戏时长：1小时30分钟0秒", ((TextView) minor.findViewById(SGR.id.sg_minor_notice_text)).getText().toString());
        assertTrue(((TextView) activity.findViewById(SGR.id.text_fast_login_account)).getText().toString().contains("您是未成年人"));

        SGAPI.getInstance().logout(activity);
        // 5400 seconds is exactly the 1 h 30 min reported above.
        backend("/stub/minorPlayed", "username=lg_minor&seconds=5400"); // the day's time used up: the login goes through
        Thread.sleep(1000); // the dialog ignores a login within a second of the last
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_minor", PASSWORD);
        close(waitForDialog(SGNoticeDialog.class));
        // After the general notice, the second notice says today's time is used up.
        SGNoticeDialog timeout = waitForDialog(SGNoticeDialog.class);
        assertTrue(text(timeout).contains("您今日的游戏时长已用完"));
        close(timeout);
        backend("/stub/minorHours", "from=0&to=0"); // no hour of the day a minor may play
        Thread.sleep(1000);
        accountLogin(waitForDialog(SGLoginDialog.class), "lg_minor", PASSWORD); // after the logout
        // Outside the allowed hours the login is refused with a notice, and the login dialog
        // closes anyway; only closing the notice brings it back.
        SGNoticeDialog refused = waitForDialog(SGNoticeDialog.class);
        assertTrue(text(refused).contains("当前不是未成年人可以游戏的时段"));
        assertFalse(login.isShowing());
        close(refused); // logs out with the ended session's token
        waitForDialog(SGLoginDialog.class);
    }

    @Test
    public void frozenAccountIsRefusedWithTheServersNoticeAndClosingItLogsOut() throws Exception {
        account("lg_frozen", null);
        // The account is frozen before start-up, so the very first login meets the freeze.
        backend("/stub/freeze", "username=lg_frozen");
        MainActivity activity = startApp();
        SGLoginDialog login = accountLogin(waitForDialog(SGLoginDialog.class), "lg_frozen", PASSWORD);
        // The notice carries the server's own text: account frozen, contact support.
        SGNoticeDialog notice = waitForDialog(SGNoticeDialog.class);
        assertTrue(text(notice).contains("账号已冻结，请联系客服"));
        assertFalse(login.isShowing());
        close(notice);
        // The logout shows up as the isLogout boolean in the app's stored preferences, read
        // through ImageUtils.
        waitFor("the logout", () -> ImageUtils.getStringKeyForBoolValue(activity, "isLogout"));
    }

    private static String text(SGNoticeDialog notice) {
        // The notice keeps its text in a WebView, not a TextView, so the Robolectric shadow
        // returns the data last passed to loadDataWithBaseURL.
        return shadowOf((WebView) notice.findViewById(SGR.id.text_message)).getLastLoadDataWithBaseURL().data;
    }

    private static void close(SGNoticeDialog notice) {
        // The confirm button is how these tests dismiss every notice; what happens next depends on
        // which notice it was.
        notice.findViewById(SGR.id.text_notice_sure).performClick();
    }
}
