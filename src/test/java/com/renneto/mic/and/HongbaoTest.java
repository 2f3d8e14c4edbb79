/*
 * Opens the red-packet screens after entering the game and plays a user's path through them. That
 * path covers receiving task, gift, shared and snatched packets, withdrawing, the wallet detail,
 * invites and settings. It also covers the older dialog with its QR, withdrawal and rules dialogs.
 * The stub backend is both set up and read through backend: to expire a packet, end the activity,
 * bind WeChat by fetching the URL inside a scanned QR, or fetch an invite code. Once the new
 * screen is open, animation frames are paused and settle advances the main looper's clock in step
 * with real time. Rows and popups are found by their text through texts, row, mask and find.
 */
package com.renneto.mic.and;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGHongbaoDialog;
import com.zentavo.mobile.dialog.SGHongbaoRechangeDialog;
import com.zentavo.mobile.dialog.SGMessageDialog;
import com.zentavo.mobile.dialog.SGPackMoneyDetailsDialog;
import com.zentavo.mobile.dialog.SGQrcodeDialog;
import com.zentavo.mobile.dialog.hongbao.SGHongbao2Dialog;
import com.zentavo.mobile.dialog.hongbao.SGHongbaoContactJsBridge;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.widget.view.SGRegisterAgreementDialog;
import com.zentavo.sdk.net.service.RedPackService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Red packets: the red-packet screen (SGHongbao2Dialog), opened from the float menu's entry once the
 * page switches red packets on, and the older red-packet dialog (SGHongbaoDialog), which the SDK's
 * callers open; each from the start after a login.
 */
public class HongbaoTest extends AppTest {

    /**
     * ShadowChoreographer's paused state outlives a test. It is reset here, or the next test's
     * animations would run no frames unless the clock were moved on.
     */
    @After
    public void framesAsBefore() {
        ShadowChoreographer.setPaused(false);
    }

    /** The page switches red packets on; the float icon's menu then has the entry that opens the screen. */
    private SGHongbao2Dialog openScreen(MainActivity activity) throws InterruptedException {
        // Red packets are switched on through the page's bridge before the float menu opens, and
        // the menu's entry must then be VISIBLE.
        bridge(activity).cpRedSwitch(1);
        View entry = openMenu().findViewById(SGR.id.sg_float_menu_hongbao);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        SGHongbao2Dialog screen = waitForDialog(SGHongbao2Dialog.class);
        // from here animation frames come only as settle moves the clock on, not all at once
        ShadowChoreographer.setPaused(true);
        // The amount text starts with 余额 only once the screen has its data, so the helper returns
        // a filled screen.
        settle("screen filled", () -> text(screen, SGR.id.sg_hongbao_userinfo_amount_tv).startsWith("余额"));
        return screen;
    }

    /**
     * Like waitFor, but the main looper's clock keeps pace with the real one, so that once the
     * screen is open (animation frames then come only as the clock moves on) its animations take
     * their time as on a device and meet its real-time timers in the same order: a message closes
     * 1.2 s after its 200 ms fade-in, the bind QR follows its message after 1.2 s.
     */
    private static void settle(String what, BooleanSupplier condition) throws InterruptedException {
        // last is the time up to which the looper's clock has been advanced. Each round advances
        // it by the real time passed since: a round that slept 20 ms but found 23 ms gone idles
        // the looper 23 ms.
        long start = System.currentTimeMillis();
        long last = start;
        while (!condition.getAsBoolean()) {
            // The timeout is checked before the sleep, on time already spent, so the wait gives up
            // after a little over 10 s of real time.
            if (last - start > 10000) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** All text shown in the view's tree, joined by '|'. */
    private static String texts(View view) {
        // A TextView ends the descent with its text and a '|' separator, so a row of three labels
        // reads as, for example, 1元|5元|10元|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // A group that is not VISIBLE adds nothing, so hidden pages and closed popups drop out of
        // the text. Views that are neither text nor group add an empty string.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The popup box of the screen (message, confirm, QR, input). */
    private static ViewGroup mask(Dialog screen) {
        return screen.findViewById(SGR.id.sg_hongbao_mask_layout);
    }

    /** Waits for the screen's message, which closes by itself. */
    private static void waitForMessage(Dialog screen, String message) throws InterruptedException {
        // The first wait sees the message's text and the second sees its box GONE. The next step
        // therefore starts only after the popup has faded in and been closed by its timer.
        settle(message, () -> texts(mask(screen)).contains(message));
        settle(message + " closed", () -> mask(screen).getVisibility() == View.GONE);
    }

    /** The row of a list whose text contains the given text. */
    private static View row(ListView list, String text) {
        // A ListView's getChildCount counts only the rows built on screen, so the row looked for
        // must be in sight. The first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** What a phone's camera reads from the QR image shown in the view. */
    private static String scan(ImageView qr) throws Exception {
        // The QR image is taken as a BitmapDrawable. Its ARGB pixels are read row by row into one
        // array, with the stride equal to the width, for ZXing.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, which throws
        // if it finds no code; that fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void screenOpensFromTheFloatMenuWithAmountsRolesAndLists() throws Exception {
        // The customer-service setting is switched on before entering the game, so the screen's
        // contact button is shown. walletDetailInviteCodeAndSettings makes no such setting and
        // expects the button GONE.
        backend("/stub/setting", "key=switchKefu&value=1");
        MainActivity activity = enterGame("hb_open");
        SGHongbao2Dialog screen = openScreen(activity);

        assertEquals("hb_open", text(screen, SGR.id.sg_hongbao_account_tv));
        assertEquals("一区.英雄(30级)", text(screen, SGR.id.sg_hongbao_userinfo_roleinfo_tv));
        assertEquals("余额：￥0.00", text(screen, SGR.id.sg_hongbao_userinfo_amount_tv));
        assertEquals("3.50元", text(screen, SGR.id.sg_hongbao_can_receiv_amount_tv));
        // The countdown is checked only by its shape, since its numbers move with the clock.
        assertTrue(text(screen, SGR.id.sg_hongbao_exprice_time_tv).matches("剩余领取时间 +\\d 天 \\d+ 时 \\d+ 分 \\d+ 秒 "));
        ListView svip = screen.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
        // All three rows must be built before the list's text is read; texts joins them in list
        // order.
        settle("SVIP list", () -> svip.getChildCount() == 3);
        assertTrue(texts(svip).startsWith("SVIP1红包|达到SVIP1可领1.00元|领取|"));
        settle("shared packets", () -> texts(screen.findViewById(SGR.id.sg_hongbao_guafen_layout)).contains("瓜分红包·晚间场"));

        // the third tab loads its own list through the pager
        screen.findViewById(SGR.id.sg_hongbao_tab_invite).performClick();
        // The list view is looked up inside the condition because it does not exist until the
        // pager builds the third tab.
        settle("level list", () -> {
            ListView level = screen.findViewById(SGR.id.sg_hongbao_home_tab3_hongbao_list);
            return level != null && level.getChildCount() == 2;
        });
        assertTrue(texts(screen.findViewById(SGR.id.sg_hongbao_home_tab3_hongbao_list)).contains("30级红包|角色30级可领0.50元|领取|"));

        // the settings switch the service on: its page is served, and its close button closes it
        screen.findViewById(SGR.id.sg_hongbao_contact_btn).performClick();
        WebView contact = screen.findViewById(SGR.id.sg_hongbao_contact_webView);
        settle("the service page", () -> shadowOf(contact).getLastLoadedUrl() != null);
        // toASCIIString percent-encodes the URL's non-ASCII characters. Stripping StubServer.BASE
        // leaves the path that backend requests again, and that page must name the account.
        String url = new URI(shadowOf(contact).getLastLoadedUrl()).toASCIIString(); // as a browser sends it
        assertTrue(backend(url.substring(StubServer.BASE.length()), null).contains("账号：hb_open"));
        ((SGHongbaoContactJsBridge) shadowOf(contact).getJavascriptInterface("sghongbao")).closeContact();
        // isShown becomes false once the WebView or any of its parents is no longer visible.
        settle("the service page closed", () -> !contact.isShown());
    }

    @Test
    public void packetsAreReceivedAndWithdrawnOnceWechatIsBound() throws Exception {
        MainActivity activity = enterGame("hb_receive");
        SGHongbao2Dialog screen = openScreen(activity);
        ListView svip = screen.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
        settle("SVIP list", () -> svip.getChildCount() == 3);

        // a claimable task packet: the balance and its row change
        row(svip, "SVIP1红包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        waitForMessage(screen, "领取成功");
        // The SVIP1 packet pays 1.00, so the balance text goes from ￥0.00 to ￥1.0, in the format
        // the screen uses after a change.
        settle("balance", () -> text(screen, SGR.id.sg_hongbao_userinfo_amount_tv).equals("余额：￥1.0"));
        settle("row received", () -> texts(row(svip, "SVIP1红包")).endsWith("已领取|"));
        // a gift packet: its code, then a press copies it
        row(svip, "SVIP2礼包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        // The first press receives the gift, after which the row's button offers to copy the code;
        // the second press copies it. Only the code's prefix is checked.
        settle("gift code", () -> texts(row(svip, "SVIP2礼包")).endsWith("复制礼包码|"));
        row(svip, "SVIP2礼包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        waitForMessage(screen, "礼包码已复制");
        assertTrue(clipboard(activity).startsWith("GIFT"));

        // the shared packets: one received into the shared balance
        ViewGroup shared = screen.findViewById(SGR.id.sg_hongbao_guafen_item1_ly);
        assertTrue(texts(shared).contains("瓜分红包·午间场|1.88元|12:00开抢|"));
        shared.findViewById(SGR.id.sg_hongbao_guafen_item_btn).performClick();
        waitForMessage(screen, "领取成功");
        // Shared packets go to their own balance, separate from the balance above: 1.88 after this
        // one.
        settle("shared balance", () -> text(screen, SGR.id.sg_hongbao_guafen_amount).equals("余额：￥1.88"));

        // the snatch page lists its packets and a press receives one
        screen.findViewById(SGR.id.sg_hongbao_router_view_go_snatch).performClick();
        ListView snatch = screen.findViewById(SGR.id.sg_hongbao_snatch_hongbao_list);
        settle("snatch list", () -> snatch.getChildCount() == 2);
        row(snatch, "新一轮红包开抢了").findViewById(SGR.id.sg_hongbao_lucky_btn).performClick();
        waitForMessage(screen, "领取成功");
        // The snatched packet adds to the shared balance, which goes from 1.88 to 2.54, so the
        // packet paid 0.66.
        settle("snatched", () -> text(screen, SGR.id.sg_hongbao_guafen_amount).equals("余额：￥2.54"));
        screen.findViewById(SGR.id.sg_hongbao_route_page_snatch).findViewById(SGR.id.sg_hongbao_back).performClick();

        // withdrawing asks to bind WeChat first: the bind QR, scanned by WeChat on the phone
        screen.findViewById(SGR.id.sg_hongbao_go_withdraw_page_btn).performClick();
        ViewGroup amounts = screen.findViewById(SGR.id.sg_hongbao_withdraw_choose_group);
        // The withdraw page offers three amounts. The confirm press below needs WeChat bound, so
        // the popup first shows the bind request and then the QR.
        settle("amounts", () -> texts(amounts).equals("1元|5元|10元|"));
        screen.findViewById(SGR.id.sg_hongbao_withdraw_confirm_btn).performClick();
        settle("bind asked", () -> texts(mask(screen)).contains("请先绑定微信"));
        settle("bind QR", () -> find(mask(screen), ImageView.class) != null);
        // The URL in the QR, minus StubServer.BASE, is fetched on the stub as WeChat on the phone
        // would fetch it. A press on the popup then closes the QR.
        backend(scan(find(mask(screen), ImageView.class)).substring(StubServer.BASE.length()), null);
        mask(screen).performClick();
        settle("QR closed", () -> mask(screen).getVisibility() == View.GONE);

        // With WeChat now bound, the same press withdraws and brings the 1.0 balance down to ￥0.0.
        screen.findViewById(SGR.id.sg_hongbao_withdraw_confirm_btn).performClick();
        waitForMessage(screen, "提现成功");
        settle("balance after withdraw", () -> text(screen, SGR.id.sg_hongbao_userinfo_amount_tv).equals("余额：￥0.0"));
        assertEquals("已绑定", text(screen, SGR.id.sg_hongbao_width_is_bind_wechat_tv));
        screen.findViewById(SGR.id.sg_hongbao_route_page_withdraw).findViewById(SGR.id.sg_hongbao_back).performClick();

        // a packet that is paid out at once leaves its list
        screen.findViewById(SGR.id.sg_hongbao_tab_pay).performClick();
        // The second tab builds its list only when opened, so the view is fetched inside the
        // condition.
        settle("rebirth list", () -> {
            ListView rebirth = screen.findViewById(SGR.id.sg_hongbao_home_tab2_hongbao_list);
            return rebirth != null && rebirth.getChildCount() == 2;
        });
        ListView rebirth = screen.findViewById(SGR.id.sg_hongbao_home_tab2_hongbao_list);
        row(rebirth, "一转红包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        // The list goes from two rows to one, and no row holds the paid packet any more.
        settle("paid out", () -> rebirth.getChildCount() == 1 && !texts(rebirth).contains("一转红包"));
    }

    @Test
    public void sharedPacketsThatComeAfterTheOpeningAnimationStillShow() throws Exception {
        MainActivity activity = enterGame("hb_late");
        bridge(activity).cpRedSwitch(1);
        View entry = openMenu().findViewById(SGR.id.sg_float_menu_hongbao);
        SGHongbao2Dialog screen;
        // a slow server: the screen's calls wait (on the red-packet service) until its opening animation is over
        synchronized (RedPackService.getInstance()) {
            entry.performClick();
            screen = waitForDialog(SGHongbao2Dialog.class);
            ShadowChoreographer.setPaused(true);
            // Three seconds of looper time pass while the lock is held, so the opening animation
            // has run out before any reply. Leaving the block lets the held calls through, and the
            // shared packets must still appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        settle("shared packets", () -> texts(screen.findViewById(SGR.id.sg_hongbao_guafen_layout)).contains("瓜分红包·晚间场"));
    }

    @Test
    public void aReceivedGiftPacketStillCopiesItsCodeOnceItExpired() throws Exception {
        String user = "hb_gift";
        MainActivity activity = enterGame(user);
        SGHongbao2Dialog screen = openScreen(activity);
        ListView svip = screen.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
        settle("SVIP list", () -> svip.getChildCount() == 3);
        row(svip, "SVIP2礼包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        settle("gift code", () -> texts(row(svip, "SVIP2礼包")).endsWith("复制礼包码|"));

        // The stub expires the gift after it was received. The screen is then closed and opened
        // again so that it loads the expired state.
        backend("/stub/red_pack/expire", "user=" + user + "&title=SVIP2礼包");
        screen.onBackPressed();
        // Frames are resumed so the second opening runs as the first did; openScreen pauses them
        // again once the dialog is found.
        ShadowChoreographer.setPaused(false);
        SGHongbao2Dialog again = openScreen(activity);
        ListView list = again.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
        settle("SVIP list", () -> list.getChildCount() == 3);
        // A press on the received gift must still copy its code after it expired.
        row(list, "SVIP2礼包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        waitForMessage(again, "礼包码已复制");
        assertTrue(clipboard(activity).startsWith("GIFT"));
    }

    @Test
    public void anEndedActivitySaysSo() throws Exception {
        String user = "hb_ended";
        MainActivity activity = enterGame(user);
        // The activity is ended on the stub before the screen loads, so the countdown field shows
        // the ended text in place of a time.
        backend("/stub/red_pack/end?user=" + user, null);
        SGHongbao2Dialog screen = openScreen(activity);
        assertEquals("活动已结束", text(screen, SGR.id.sg_hongbao_exprice_time_tv));

        // Both the pay tab and a withdrawal answer with the ended message instead of going on.
        screen.findViewById(SGR.id.sg_hongbao_tab_pay).performClick();
        waitForMessage(screen, "活动已结束");
        screen.findViewById(SGR.id.sg_hongbao_go_withdraw_page_btn).performClick();
        screen.findViewById(SGR.id.sg_hongbao_withdraw_confirm_btn).performClick();
        waitForMessage(screen, "活动已结束");
    }

    @Test
    public void walletDetailInviteCodeAndSettings() throws Exception {
        String user = "hb_settings";
        MainActivity activity = enterGame(user);
        SGHongbao2Dialog screen = openScreen(activity);
        ListView svip = screen.findViewById(SGR.id.sg_hongbao_home_tab1_hongbao_list);
        settle("SVIP list", () -> svip.getChildCount() == 3);
        row(svip, "SVIP1红包").findViewById(SGR.id.sg_hongbao_list_item_button).performClick();
        waitForMessage(screen, "领取成功");

        // the wallet detail lists what was received
        screen.findViewById(SGR.id.sg_hongbao_detail_btn).performClick();
        ListView detail = screen.findViewById(SGR.id.sg_hongbao_detail_list);
        settle("detail", () -> detail.getChildCount() == 1);
        // One record: its title, a date and minute, +1.00 and its paid status, joined by texts.
        assertTrue(texts(detail).matches("SVIP1红包领取\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|\\+1.00\\|已到账\\|"));
        screen.findViewById(SGR.id.sg_hongbao_route_page_detail).findViewById(SGR.id.sg_hongbao_back).performClick();

        // the invite code copies
        screen.findViewById(SGR.id.sg_hongbao_tab_invite).performClick();
        settle("invite tab", () -> screen.findViewById(SGR.id.sg_hongbao_share_code_btn) != null);
        // The expected invite code comes from the stub, so the test depends on no fixed value.
        String inviteCode = backend("/stub/red_pack/inviteCode?user=" + user, null);
        screen.findViewById(SGR.id.sg_hongbao_share_code_btn).performClick();
        settle("invite code", () -> texts(mask(screen)).contains("邀请码已生成:" + inviteCode));
        // The first Button that find meets in the popup is pressed, and the shown code must then
        // be on the clipboard.
        find(mask(screen), Button.class).performClick();
        settle("code copied", () -> inviteCode.equals(clipboard(activity)));

        // the customer service entry stays hidden while the settings switch it off
        assertEquals(View.GONE, screen.findViewById(SGR.id.sg_hongbao_contact_btn).getVisibility());

        // settings: bind a friend as inviter
        screen.findViewById(SGR.id.sg_hongbao_setting_btn).performClick();
        View settings = screen.findViewById(SGR.id.sg_hongbao_home_setting);
        String friendCode = backend("/stub/red_pack/inviteCode?user=hb_friend", null);
        settings.findViewById(SGR.id.sg_hongbao_setting_bindding_invite_person).performClick();
        ((TextView) mask(screen).findViewById(SGR.id.sg_hongbao_input_text)).setText(friendCode);
        mask(screen).findViewById(SGR.id.sg_hongbao_input_box_confrim).performClick();
        waitForMessage(screen, "绑定成功");

        // WeChat bound by scanning the bind QR on the phone shows on the settings page next time
        settings.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat).performClick();
        settle("bind QR", () -> find(mask(screen), ImageView.class) != null);
        backend(scan(find(mask(screen), ImageView.class)).substring(StubServer.BASE.length()), null);
        mask(screen).performClick();
        // The settings are left and opened again, and only then must the page show the bound
        // state: the end text VISIBLE and the bind image GONE.
        settings.findViewById(SGR.id.sg_hongbao_back).performClick();
        settle("home", () -> settings.getVisibility() == View.GONE);
        screen.findViewById(SGR.id.sg_hongbao_setting_btn).performClick();
        settle("bound", () -> settings.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_endTv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(SGR.id.sg_hongbao_setting_bindding_wechat_image).getVisibility());

        // switch account
        settings.findViewById(SGR.id.sg_hongbao_setting_logout).performClick();
        settle("the login dialog", AppTest::loginDialogShowing);
        assertFalse(screen.isShowing());
        assertFalse(ImageUtils.getStringKeyForBoolValue(activity, "zentavo_login"));
    }

    @Test
    public void olderDialogTaskRowReusedByAFlickTakesNoExchange() throws Exception {
        MainActivity activity = enterGame("hb_recycle");
        SGHongbaoDialog.getInstance(activity).show();
        SGHongbaoDialog dialog = waitForDialog(SGHongbaoDialog.class);
        ListView tasks = find(dialog.getWindow().getDecorView(), ListView.class);
        // At least two rows are enough, since only built rows count.
        settle("tasks", () -> tasks.getChildCount() >= 2);
        // The list is scrolled by 5/4 of the row's height, for example 100 px for an 80 px row.
        // That moves the row fully out of sight, so the ListView reuses its view for a row further
        // down.
        View ready = row(tasks, "角色等级达到10级");
        // a quick flick down: the ready task's row goes out of sight and comes back for the expired task
        tasks.scrollListBy(ready.getHeight() * 5 / 4);
        assertTrue(texts(ready).contains("首次充值|任务已过期|已过期|"));
        // a tap on 已过期 starts no exchange, which would first keep the amount of the task it is for
        ready.findViewById(SGR.id.text_status).performClick();
        // taskMoney stays empty, so the press on the reused row did nothing for the ready task it
        // first showed.
        assertEquals("", ImageUtils.getStringKeyForValue(activity, "taskMoney"));
    }

    @Test
    public void olderDialogAndItsQrcodeOpenOnTheActivityThatAsksAfterItIsRecreated() throws Exception {
        MainActivity activity = enterGame("hb_recreate");
        SGHongbaoDialog.getInstance(activity).show();
        waitForDialog(SGHongbaoDialog.class).findViewById(SGR.id.text_hongbao_qrcode).performClick();
        waitForDialog(SGQrcodeDialog.class).findViewById(SGR.id.text_copy_qrcode).performClick();
        waitForDialog(SGHongbaoDialog.class).findViewById(SGR.id.sg_dialog_title_bar_button_right).performClick();

        // recreate builds a new MainActivity, and getInstance is asked with the new one. Both the
        // dialog and the QR dialog it opens must hold the new activity, not the old one.
        controller.recreate();
        MainActivity again = controller.get();
        SGHongbaoDialog.getInstance(again).show();
        SGHongbaoDialog dialog = waitForDialog(SGHongbaoDialog.class);
        assertSame(again, dialog.getActivity());
        dialog.findViewById(SGR.id.text_hongbao_qrcode).performClick();
        SGQrcodeDialog qrcode = waitForDialog(SGQrcodeDialog.class);
        assertSame(again, qrcode.getActivity());
    }

    @Test
    public void olderDialogExchangesTasksAndWithdrawsToWechat() throws Exception {
        String user = "hb_older";
        MainActivity activity = enterGame(user);
        SGHongbaoDialog.getInstance(activity).show();
        SGHongbaoDialog dialog = waitForDialog(SGHongbaoDialog.class);
        ListView tasks = find(dialog.getWindow().getDecorView(), ListView.class);
        // Waits for both the task rows and the wallet header, which shows a zero balance and no
        // WeChat bound.
        settle("tasks", () -> tasks.getChildCount() >= 2 && texts(dialog.getWindow().getDecorView()).contains("钱包余额：0.00元|未绑定微信|"));
        // The first row reads +1元, a count of 1, the task, the remaining time checked only by
        // shape, and the exchange button.
        assertTrue(texts(tasks).matches("\\+1元\\|1\\|角色等级达到10级\\|仅剩下\\d天\\d+小时\\d+分钟\\|立刻兑换\\|.*"));

        // exchanging a finished task fills the wallet
        row(tasks, "角色等级达到10级").findViewById(SGR.id.text_status).performClick();
        settle("exchanged", () -> texts(dialog.getWindow().getDecorView()).contains("钱包余额：1.00元")
                && texts(row(tasks, "角色等级达到10级")).endsWith("已领取|"));

        // withdrawing asks for WeChat first; its button opens WeChat
        install("com.tencent.mm");
        View withdraw = dialog.findViewById(SGR.id.text_hongbao_withdraw);
        withdraw.performClick();
        SGMessageDialog prompt = waitForDialog(SGMessageDialog.class);
        prompt.findViewById(SGR.id.text_hongbao_dialog_bang).performClick();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The red-packet dialog must be back on top after the prompt.
        waitForDialog(SGHongbaoDialog.class);

        // the official account to follow in WeChat: its name copies
        dialog.findViewById(SGR.id.text_hongbao_qrcode).performClick();
        SGQrcodeDialog qrcode = waitForDialog(SGQrcodeDialog.class);
        qrcode.findViewById(SGR.id.text_copy_qrcode).performClick();
        assertEquals("示例公众号", clipboard(activity));
        waitForDialog(SGHongbaoDialog.class);

        // bound in WeChat on the phone: the withdrawal goes through
        backend("/stub/red/bindWx?user=" + user, null);
        dialog.findViewById(SGR.id.sg_dialog_title_bar_button_right).performClick();
        SGHongbaoDialog.getInstance(activity).show();
        settle("bound", () -> texts(dialog.getWindow().getDecorView()).contains("已绑定微信：微信用户"));
        withdraw.performClick();
        SGHongbaoRechangeDialog rechange = waitForDialog(SGHongbaoRechangeDialog.class);
        assertTrue(texts(rechange.getWindow().getDecorView()).contains("可提现金额：1.00元|1元|2元|5元|"));
        // findViewWithTag(1) looks up the Integer tag 1 among the amount buttons before the
        // confirm press.
        rechange.getWindow().getDecorView().findViewWithTag(1).performClick();
        rechange.findViewById(SGR.id.text_hongbao_rechange_sure).performClick();
        waitForDialog(SGHongbaoDialog.class);
        // Withdrawing empties the 1.00 balance to 0.00, and the latest toast confirms the
        // withdrawal.
        settle("withdrawn", () -> texts(dialog.getWindow().getDecorView()).contains("钱包余额：0.00元"));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());

        // the wallet detail
        dialog.findViewById(SGR.id.text_hongbao_detail).performClick();
        SGPackMoneyDetailsDialog details = waitForDialog(SGPackMoneyDetailsDialog.class);
        ListView records = details.findViewById(SGR.id.listview_packmoney_detail);
        settle("records", () -> records.getChildCount() == 2);
        // There are two records: the withdrawal of -1.00 first, then the exchange of 1.00 from the
        // task.
        assertTrue(texts(records).matches("提现到微信\\|[-0-9: ]+\\|-1.00元\\|提现成功\\|角色等级达到10级\\|[-0-9: ]+\\|1.00元\\|已兑换\\|"));
        details.findViewById(SGR.id.text_hongbao_packmoney_details_close).performClick();
        waitForDialog(SGHongbaoDialog.class);

        // the activity rules, then back to the red packets
        dialog.findViewById(SGR.id.text_hongbao_rule).performClick();
        SGRegisterAgreementDialog rules = waitForDialog(SGRegisterAgreementDialog.class);
        assertEquals("活动规则", text(rules, SGR.id.sg_title_bar_title));
        // The rules page is HOST_WEB plus a fixed path, read from the WebView's last load.
        assertEquals(SGRegisterAgreementDialog.HOST_WEB + "/user/activity_rules.html",
                shadowOf((WebView) rules.findViewById(SGR.id.sg_webview_register_agreement)).getLastLoadedUrl());
        rules.findViewById(SGR.id.sg_title_bar_button_left).performClick();
        waitForDialog(SGHongbaoDialog.class);
    }
}
