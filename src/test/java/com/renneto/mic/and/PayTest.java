/*
 * Drives the payment flow of a logged-in game session end to end against StubServer: the game
 * page's bridge asks to pay, the pay dialog shows the server's pay ways and coupon, and each way
 * is followed into its page, app link or control. The backend's state is shared across tests, so
 * switches a test turns off are restored in a finally block. The helpers at the end read that
 * state back (lastOrder, appLink, the coupon page's HTML). They also poll for the activities and
 * dialogs the SDK opens and tap the SDK's result callback so every pay code the game receives
 * lands in payResults.
 */
package com.renneto.mic.and;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unionpay.UPPayControl;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.game.sdk.verify.SGToken;
import com.zentavo.mobile.activity.SGWebReActivity;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGPayDialog;
import com.zentavo.mobile.dialog.SGVoucherDialog;
import com.zentavo.mobile.lklwebview.LklWebViewActivity;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay and vouchers: from the game page's pay call through the pay dialog to each pay way, and coupons. */
public class PayTest extends AppTest {

    /** Pay results the game got. */
    private final List<Integer> payResults = new CopyOnWriteArrayList<Integer>();

    @Test
    public void payFromTheGamePageShowsTheDialogWithTheServersWaysAndCoupon() throws Exception {
        // Switching this way off on the backend before the dialog opens is what hides the wechat
        // row checked below; the finally block switches it back on for later tests.
        backend("/stub/pay/payWay", "way=weixin_h5&on=0");
        try {
            MainActivity activity = playAs("pay_dialog");
            SGPayDialog dialog = pay(activity, "30");
            assertEquals("30元", text(dialog, SGR.id.sg_pay_paymoney_zentavo));
            assertEquals("剑客", text(dialog, SGR.id.sg_pay_rolename_zentavo));
            assertEquals("H5 Game", text(dialog, SGR.id.sg_pay_gamename_zentavo));
            assertEquals("满30减5>>", text(dialog, SGR.id.sg_pay_voucher_zentavo));
            assertTrue(shown(dialog, SGR.id.sg_pay_realmoney_zentavo));
            // Worked number: the 30 price with the coupon the dialog picked on its own gives a
            // real price of 25.
            assertEquals("25元", text(dialog, SGR.id.sg_pay_realmoney_zentavo));
            assertFalse(shown(dialog, SGR.id.sg_pay_zentavo_layout_wechat));
            assertTrue(shown(dialog, SGR.id.sg_pay_zentavo_layout_alipay) && shown(dialog, SGR.id.sg_pay_zentavo_layout_uppay)
                    && shown(dialog, SGR.id.sg_pay_zentavo_layout_lakala));
            assertEquals("限时9.8折", text(dialog, SGR.id.sg_pay_zentavo_layout_alipay_discount));
            assertEquals("云闪付立减", text(dialog, SGR.id.sg_pay_zentavo_layout_uppay_hot_text));
            ImageView alipayIcon = dialog.findViewById(SGR.id.sg_pay_zentavo_layout_alipay_way);
            // The icon starts as the bundled drawable and is swapped once the server's image
            // arrives, so this polls until the drawable no longer comes from that resource.
            waitFor("the server's Alipay icon", () -> shadowOf(alipayIcon.getDrawable()).getCreatedFromResId() != SGR.drawable.sg_pay_zentavo_alipay);
            // The order is already on the backend once the dialog shows, and it carries the full
            // price of 30, not the 25 after the coupon.
            assertEquals(30, lastOrder().getInt("money"));

            dialog.findViewById(SGR.id.sg_zentavo_dialog_title_bar_button_close).performClick();
            assertFalse(dialog.isShowing());
            // Closing the dialog is reported to the game as exactly one -61.
            assertEquals(List.of(-61), payResults);
        } finally {
            backend("/stub/pay/payWay", "way=weixin_h5&on=1");
        }
    }

    @Test
    public void payFailsBeforeLoginForAPriceTheBridgeCannotReadAndForAPriceTheServerRefuses() throws Exception {
        // Creates the account without logging in, so the first buy runs before any login.
        account("pay_fail", "110101199001011234");
        MainActivity activity = startApp();
        recordPayResults();
        buy(activity, "30");
        waitFor("the not-logged-in toast", () -> ShadowToast.showedToast("请先登录"));
        // Before login, the buy ends in the toast and a single -181, and no dialog opens.
        assertEquals(List.of(-181), payResults);

        accountLogin(waitForDialog(SGLoginDialog.class), "pay_fail", PASSWORD);
        waitFor("the game page", () -> lastUrl(activity).contains("/sdk/h5/loginSkip"));
        buy(activity, "六十");
        // Drains the main looper so anything the bridge posted for a price it cannot read has run
        // before checking that no result was added.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(-181), payResults);

        buy(activity, "0");
        waitFor("the server's refusal", () -> ShadowToast.showedToast("金额错误"));
        // A price of 0 reaches the server, which refuses it; the game then gets -61 after the
        // earlier -181, and no pay dialog is ever shown.
        assertEquals(List.of(-181, -61), payResults);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SGPayDialog));
    }

    @Test
    public void alipayAndWechatOpenThePayPageThenThePayAppAndAPaidOrderIsReported() throws Exception {
        MainActivity activity = playAs("pay_h5");
        SGPayDialog dialog = pay(activity, "30");
        dialog.findViewById(SGR.id.sg_pay_zentavo_layout_alipay).performClick();
        // Choosing a way dismisses the dialog and starts the pay page activity with a pay_url
        // extra; waitForStart takes its intent from the started-activity queue.
        Intent payPage = waitForStart(SGWebReActivity.class);
        assertFalse(dialog.isShowing());
        JSONObject order = lastOrder();
        assertEquals("alipay_h5", order.getString("way"));

        // The started activity is not run by Robolectric, so it is built from the captured intent
        // to go through its lifecycle.
        ActivityController<SGWebReActivity> controller = Robolectric.buildActivity(SGWebReActivity.class, payPage).setup();
        WebView web = controller.get().findViewById(SGR.id.sg_web_recharge);
        assertEquals(payPage.getStringExtra("pay_url"), shadowOf(web).getLastLoadedUrl());
        // The backend's pay page holds the app link; handing it to the page's WebViewClient as if
        // the page navigated there must be intercepted (true) and turned into an ACTION_VIEW
        // intent carrying the same link.
        String link = appLink(payPage.getStringExtra("pay_url"), "alipays://");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent toAlipay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toAlipay.getAction());
        assertEquals(link, toAlipay.getDataString());
        // once the page's own work on the workers is done, it is still open for the payment
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ZentaVoThreadManager.THREAD_POOL_EXECUTOR;
        // The pool's task count equals its completed count once every submitted task has finished,
        // so the finishing check below is not made while the page's own work is still running.
        waitFor("the workers", () -> pool.getTaskCount() == pool.getCompletedTaskCount());
        assertFalse(controller.get().isFinishing());

        // paid in the Alipay app, then back in the game's pay page
        backend("/stub/pay/markPaid", "orderid=" + order.getString("orderid"));
        // Pausing, stopping, restarting and resuming is how the return from the pay app is played;
        // on resume the page learns the order is paid (marked just above), closes itself and
        // pushes the coupon dialog.
        controller.pause().stop().restart().start().resume();
        waitFor("the pay page to close", () -> controller.get().isFinishing());
        SGVoucherDialog pushed = waitForDialog(SGVoucherDialog.class);
        assertTrue(shadowOf((WebView) pushed.findViewById(SGR.id.sg_web_hongbao)).getLastLoadedUrl().contains("/sdk/coupon/h5PushCoupon?"));
        // The paid order is reported back to the backend, which sets its requite flag, and the
        // lottery switch it answers is kept in preferences.
        waitFor("the report of the paid order", () -> lastOrder().optBoolean("requite"));
        waitFor("the lottery setting", () -> ImageUtils.getIntKeyForValue(activity, "user_lottery_switch") == 1);
        // A paid order through the pay page reports no pay code to the game at all.
        assertTrue(payResults.isEmpty());

        pay(activity, "6").findViewById(SGR.id.sg_pay_zentavo_layout_wechat).performClick();
        Intent wechatPage = waitForStart(SGWebReActivity.class);
        SGWebReActivity wechat = Robolectric.buildActivity(SGWebReActivity.class, wechatPage).setup().get();
        WebView wechatWeb = wechat.findViewById(SGR.id.sg_web_recharge);
        // The wechat page is loaded with the backend's base address as Referer header.
        assertEquals(StubServer.BASE, shadowOf(wechatWeb).getLastAdditionalHttpHeaders().get("Referer"));
        link = appLink(wechatPage.getStringExtra("pay_url"), "weixin://");
        shadowOf(wechatWeb).getWebViewClient().shouldOverrideUrlLoading(wechatWeb, link);
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPayWayTheServerClosedMeanwhileKeepsTheDialogAndClosingItTellsTheGame() throws Exception {
        MainActivity activity = playAs("pay_refused");
        SGPayDialog dialog = pay(activity, "30");
        // Both ways are closed after the dialog already shows them, so the click reaches the
        // server, which refuses the way.
        backend("/stub/pay/payWay", "way=alipay_h5&on=0");
        backend("/stub/pay/payWay", "way=weixin_h5&on=0");
        try {
            dialog.findViewById(SGR.id.sg_pay_zentavo_layout_alipay).performClick();
            waitFor("the refusal", () -> ShadowToast.showedToast("该支付方式已关闭"));
            assertTrue(dialog.isShowing());
            dialog.findViewById(SGR.id.sg_zentavo_dialog_title_bar_button_close).performClick();
            assertEquals(List.of(-61), payResults);

            dialog = pay(activity, "30");
            // Cleared so the second wait matches a new toast, not the one from the alipay click.
            ShadowToast.reset();
            dialog.findViewById(SGR.id.sg_pay_zentavo_layout_wechat).performClick();
            waitFor("the refusal", () -> ShadowToast.showedToast("该支付方式已关闭"));
            dialog.findViewById(SGR.id.sg_zentavo_dialog_title_bar_button_close).performClick();
            assertEquals(List.of(-61, -61), payResults);
        } finally {
            backend("/stub/pay/payWay", "way=alipay_h5&on=1");
            backend("/stub/pay/payWay", "way=weixin_h5&on=1");
        }
    }

    @Test
    public void unionPayHandsTheTnToTheControlAndBringsItsAnswerBack() throws Exception {
        MainActivity activity = playAs("pay_uppay");
        SGPayDialog dialog = pay(activity, "30");
        dialog.findViewById(SGR.id.sg_pay_zentavo_layout_uppay).performClick();
        // With no paid tn set on UPPayControl, the control answers unpaid: the game gets -61 and
        // the dialog closes.
        waitFor("the unpaid answer", () -> payResults.contains(-61));
        assertFalse(dialog.isShowing());

        dialog = pay(activity, "30");
        // The order of the newly opened dialog, whose tn is the one the control receives on the
        // next click.
        JSONObject order = lastOrder();
        // Marked paid both in the control and on the backend before the click, so the answer is
        // -62 and the order check that follows finds it paid.
        UPPayControl.setPaid(order.getString("tn"));
        backend("/stub/pay/markPaid", "orderid=" + order.getString("orderid"));
        dialog.findViewById(SGR.id.sg_pay_zentavo_layout_uppay).performClick();
        waitFor("the paid answer", () -> payResults.contains(-62));
        waitFor("the order check", () -> lastOrder().optBoolean("requite"));
        assertTrue(shadowOf((WebView) waitForDialog(SGVoucherDialog.class).findViewById(SGR.id.sg_web_hongbao))
                .getLastLoadedUrl().contains("/sdk/coupon/h5PushCoupon?"));
        // Across both attempts the game got exactly -61 then -62.
        assertEquals(List.of(-61, -62), payResults);
    }

    @Test
    public void lakalaShowsTheCounterPageWithAWayBack() throws Exception {
        MainActivity activity = playAs("pay_lakala");
        pay(activity, "30").findViewById(SGR.id.sg_pay_zentavo_layout_lakala).performClick();
        Intent counter = waitForStart(LklWebViewActivity.class);
        LklWebViewActivity lakala = Robolectric.buildActivity(LklWebViewActivity.class, counter).setup().get();
        // The counter page loads the backend's lakala address with the current order's id.
        assertEquals(StubServer.BASE + "/pay/lakala?orderid=" + lastOrder().getString("orderid"), lastUrl(lakala));

        // The first TextView in the page's view tree is the way back; tapping it finishes the
        // activity without reporting a pay code.
        find(lakala.getWindow().getDecorView(), TextView.class).performClick();
        assertTrue(lakala.isFinishing());
        assertTrue(payResults.isEmpty());
    }

    @Test
    public void aCouponChosenInTheCouponPageChangesThePriceAndIsSent() throws Exception {
        MainActivity activity = playAs("pay_coupon");
        SGPayDialog dialog = pay(activity, "30");
        dialog.findViewById(SGR.id.sg_pay_voucher_zentavo).performClick();
        SGVoucherDialog coupons = waitForDialog(SGVoucherDialog.class);
        // The coupon page replaces the pay dialog, which is hidden until a coupon is chosen or the
        // page is left.
        assertFalse(dialog.isShowing());
        String url = shadowOf((WebView) coupons.findViewById(SGR.id.sg_web_hongbao)).getLastLoadedUrl();
        // Reads the coupon page's HTML from the backend and picks the setCoupon call for the 满6减1
        // coupon: group 1 is its id, group 2 its label, group 3 a number, passed as the page would
        // pass them.
        Matcher choice = Pattern.compile("setCoupon\\('(\\d+)','(满6减1)','(\\d+)'\\)")
                .matcher(backend(url.substring(StubServer.BASE.length()), null));
        assertTrue(choice.find());
        // Calls the JavaScript interface directly, as the page's script would; the idle below runs
        // what it posts to the main thread.
        voucherPage(coupons).setCoupon(choice.group(1), choice.group(2), choice.group(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(coupons.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals("满6减1>>", text(dialog, SGR.id.sg_pay_voucher_zentavo));
        // Worked number: the 30 price minus the 1 of the chosen coupon shows 29.
        assertEquals("29元", text(dialog, SGR.id.sg_pay_realmoney_zentavo));

        dialog.findViewById(SGR.id.sg_pay_voucher_zentavo).performClick();
        voucherPage(waitForDialog(SGVoucherDialog.class)).closeUserCoupon();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Closing the coupon page without a choice keeps the coupon chosen before, so the price
        // stays 29.
        assertEquals("29元", text(dialog, SGR.id.sg_pay_realmoney_zentavo));
        // the back key on the coupon page returns to the pay dialog too
        dialog.findViewById(SGR.id.sg_pay_voucher_zentavo).performClick();
        waitForDialog(SGVoucherDialog.class).onBackPressed();
        assertTrue(dialog.isShowing());
        assertTrue(payResults.isEmpty());

        dialog.findViewById(SGR.id.sg_pay_zentavo_layout_alipay).performClick();
        waitForStart(SGWebReActivity.class);
        // The coupon chosen in the page goes with the order as coupon_id.
        assertEquals(choice.group(1), lastOrder().getString("coupon_id"));
    }

    @Test
    public void myCouponsOpenFromTheHomeOnceACouponPageSaysSoReloadOnPullAndAnswerThePage() throws Exception {
        MainActivity activity = playAs("pay_mycoupon");
        // no coupon fits 3 元, but the pay dialog's coupon page still opens and tells the app the player has coupons:
        // the home gets its row
        SGPayDialog payDialog = pay(activity, "3");
        // With a price of 3 no coupon fits, which the dialog shows as its label.
        assertEquals("暂无可用优惠券>>", text(payDialog, SGR.id.sg_pay_voucher_zentavo));
        payDialog.findViewById(SGR.id.sg_pay_voucher_zentavo).performClick();
        SGVoucherDialog choose = waitForDialog(SGVoucherDialog.class);
        String couponPage = shadowOf((WebView) choose.findViewById(SGR.id.sg_web_hongbao)).getLastLoadedUrl();
        assertTrue(couponPage, couponPage.startsWith(StubServer.BASE + "/sdk/coupon/h5CouponPay?"));
        // Running the page's own argument-free calls is what tells the app the player has coupons,
        // which the home's coupon row depends on.
        runPageScript(choose);
        voucherPage(choose).closeUserCoupon();
        payDialog.findViewById(SGR.id.sg_zentavo_dialog_title_bar_button_close).performClick();
        // Sets the red point so hideRedPoint below can be seen clearing it.
        ImageUtils.setSharePreferences(activity, "zentavoVipEntranceRedPointSp", 1);

        SGVoucherDialog dialog = openMyCouponsFromHome();
        WebView web = dialog.findViewById(SGR.id.sg_web_hongbao);
        String url = shadowOf(web).getLastLoadedUrl();
        // The home opens the my-coupons page, whose address ends in width_type=2.
        assertTrue(url, url.startsWith(StubServer.BASE + "/sdk/coupon/h5MyCoupon?") && url.endsWith("&width_type=2"));

        SwipeRefreshLayout swipe = dialog.findViewById(SGR.id.swipe_reload);
        // A drag from y 10 down to y 400 within 100 ms is a pull to refresh, which must reload the
        // WebView exactly once.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        SGVoucherDialog.JavascriptInterfaces page = voucherPage(dialog);
        page.hideRedPoint("1");
        // hideRedPoint("1") stores 0 under the red-point key that was set to 1 above.
        assertEquals(0, ImageUtils.getIntKeyForValue(activity, "zentavoVipEntranceRedPointSp"));
        page.closeNotice(1);
        shadowOf(Looper.getMainLooper()).idle();
        // closeNotice posts the close, so the looper is drained before checking the dialog is
        // gone.
        assertFalse(dialog.isShowing());
    }

    /** Logs in through the login dialog; the game page then submits its role. Pay results are recorded from here on. */
    private MainActivity playAs(String user) throws Exception {
        // The role data is submitted with dataType "3"; the pay dialog's role name (剑客) comes from
        // here.
        MainActivity activity = loginAs(user);
        bridge(activity).sgSubmitExtendData(new JSONObject().put("dataType", "3").put("serverId", "s1").put("serverName", "一区")
                .put("roleId", "r_" + user).put("roleName", "剑客").put("roleLevel", "10").put("rolePower", 100).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the callback only after login, so login leaves nothing in payResults.
        recordPayResults();
        return activity;
    }

    /** The game hears pay results (and login results) through the callback it gave initSDK; the test listens there too. */
    private void recordPayResults() {
        // Captures the listener in place at this call, so it must run after the game registered
        // its callback; each of the three methods forwards to it, so the game still hears every
        // result.
        final SGSDKCallBack game = SGConnectSDK.getInstance().getCallBackListener();
        SGConnectSDK.getInstance().setCallBackListener(new SGSDKCallBack() {
            @Override
            public void onPayResult(int code) {
                payResults.add(code);
                game.onPayResult(code);
            }

            @Override
            public void onLoginResult(SGToken token) {
                game.onLoginResult(token);
            }

            @Override
            public void onLogoutResult(int code) {
                game.onLogoutResult(code);
            }
        });
    }

    /** The game page buys 60 元宝 at this price (the bridge's argument order). */
    private static void buy(MainActivity activity, String price) {
        // The price is the fourth argument; all the others are fixed, so every test buys the same
        // item for the same role.
        bridge(activity).pay("1", "60", "ext", price, "p1", "元宝", "60元宝", "r1", "10", "剑客", "s1", "一区", "vip1");
    }

    private static SGPayDialog pay(MainActivity activity, String price) {
        buy(activity, price);
        // Blocks until the pay dialog the buy opens is shown and returns it.
        return waitForDialog(SGPayDialog.class);
    }

    private static SGVoucherDialog.JavascriptInterfaces voucherPage(SGVoucherDialog dialog) {
        // The page's bridge is the object registered on the coupon WebView under the name
        // AndroidCallBack.
        return (SGVoucherDialog.JavascriptInterfaces) shadowOf((WebView) dialog.findViewById(SGR.id.sg_web_hongbao))
                .getJavascriptInterface("AndroidCallBack");
    }

    /** Plays the page the dialog shows: the calls without arguments that its scripts make to the app. */
    private static void runPageScript(SGVoucherDialog dialog) throws Exception {
        String url = shadowOf((WebView) dialog.findViewById(SGR.id.sg_web_hongbao)).getLastLoadedUrl();
        // Fetches the page's HTML by the path after the backend's base address; since dot does not
        // match a line break by default, only script blocks on one line are found.
        Matcher script = Pattern.compile("<script>(.*?)</script>").matcher(backend(url.substring(StubServer.BASE.length()), null));
        while (script.find()) {
            for (Matcher call = Pattern.compile("AndroidCallBack\\.(\\w+)\\(\\)").matcher(script.group(1)); call.find(); ) {
                // Each AndroidCallBack.name() call is invoked by reflection on the registered
                // interface, in page order; a name with no public no-argument method throws and
                // fails the test.
                SGVoucherDialog.JavascriptInterfaces.class.getMethod(call.group(1)).invoke(voucherPage(dialog));
            }
        }
    }

    /** The link to the pay app on the stand-in's pay page. */
    private static String appLink(String payUrl, String scheme) throws Exception {
        // The link runs from the scheme up to the closing quote of the href; the scheme is put
        // into the pattern as it is, and the assert fails the test when the page has no such link.
        Matcher m = Pattern.compile("href=\"(" + scheme + "[^\"]+)\"").matcher(backend(payUrl.substring(StubServer.BASE.length()), null));
        assertTrue(m.find());
        return m.group(1);
    }

    private static JSONObject lastOrder() {
        try {
            // Wraps the checked JSON and network exceptions so it can be called inside waitFor
            // lambdas.
            return new JSONObject(backend("/stub/pay/lastOrder", null)).getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Intent waitForStart(Class<? extends Activity> type) {
        // A one-element array, because the lambda can only assign through an effectively final
        // holder.
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity takes each intent off the queue; one for another class is
            // dropped while an earlier match is kept, and the wait ends at the first match.
            started[0] = intent != null && type.getName().equals(intent.getComponent().getClassName()) ? intent : started[0];
            return started[0] != null;
        });
        return started[0];
    }

    private static boolean shown(SGPayDialog dialog, int id) {
        // A view counts as shown only if it and every View ancestor up to the window root are
        // VISIBLE; an id the dialog lacks gives null, so the loop does not run and true is
        // returned.
        for (View v = dialog.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
}
