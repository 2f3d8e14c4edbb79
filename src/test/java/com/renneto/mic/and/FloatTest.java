package com.renneto.mic.and;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.dialog.SGKeFuDialog;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGQiYuKFDialog;
import com.zentavo.mobile.dialog.SGUnionWebViewDialog;
import com.zentavo.mobile.dialog.common.SGGetGiftCodeDialog;
import com.zentavo.mobile.dialog.common.SGTipDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.webui.activity.WebViewJsInterfaceImp;
import com.zentavo.mobile.widget.view.SGBindingPhoneDialog;
import com.zentavo.mobile.widget.view.SGChangePwdDialog;
import com.zentavo.mobile.widget.view.SGFcmDialog;
import com.zentavo.mobile.widget.view.SGGiftDialog;
import com.zentavo.mobile.widget.view.SGHomeDialog;
import com.zentavo.mobile.widget.view.SGMsgDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float icon, its menu and what the menu opens, each run as a user does after a login.
 */
public class FloatTest extends AppTest {

    @Test
    public void iconDocksToTheNearerEdgeKeepsItsPlaceOpensTheMenuAndGoesAway() throws Exception {
        // loginAs returns only after the webview was asked for the game page, so the float icon
        // can be awaited right away.
        MainActivity activity = loginAs("floaticon");
        View icon = icon();
        // This is the expected x of the icon when it is docked at the right edge: the screen width
        // less the icon's height. Both the stored position and the on-screen x are compared with
        // this one value.
        int right = activity.getResources().getDisplayMetrics().widthPixels - icon.getHeight();
        // The finger lands at (10,10) and ends at (210,160), so the icon is nearer the right edge
        // and docks there. The stored value is "x|y", so the y of 150 is kept as "right|150".
        drag(icon, 200, 150);
        assertEquals(right + "|150", ImageUtils.getStringKeyForValue(activity, "zentavo_float_position"));
        assertEquals(right, screenX(icon));
        // Moving back 30 and down 40 still leaves the icon nearer the right edge, so x stays
        // docked and y grows from 150 to 190.
        drag(icon, -30, 40);
        assertEquals(right + "|190", ImageUtils.getStringKeyForValue(activity, "zentavo_float_position"));
        // drag sends no move when both offsets are 0, so this is a tap that opens the menu. The
        // icon must not leave its docked place when the menu opens.
        drag(icon, 0, 0);
        SGFloatMenuDialog menu = waitForDialog(SGFloatMenuDialog.class);
        assertEquals(right, screenX(icon));
        menu.dismiss();

        // The game page's JavaScript interface is called from fresh threads, not the test thread.
        // Meanwhile waitFor runs the main looper that the SDK posts its UI changes to.
        WebViewJsInterfaceImp page = bridge(activity);
        new Thread(page::sgRefreshGame).start();
        // The icon going away shows that sgRefreshGame took effect; the login that follows must
        // bring it back.
        waitFor("the icon to go on sgRefreshGame", () -> !SGNewFloatView.getInstance().isShowing());
        // the page logs out: the login dialog again, and after the next login the icon is where it was docked
        new Thread(page::sgLogout).start();
        Thread.sleep(1000); // the login dialog ignores a login within a second of the last
        // The same account and password log back in, so the position saved before the logout is
        // the one read back.
        accountLogin(waitForDialog(SGLoginDialog.class), "floaticon", PASSWORD);
        waitFor("the icon back", () -> SGNewFloatView.getInstance().isShowing());
        // icon() waits until the icon is showing again, then gives its view. The x must still be
        // the right-edge dock from before the logout.
        assertEquals(right, screenX(icon()));
        // the page switches red packets on: the menu gets its entry
        assertEquals(View.GONE, menu.findViewById(SGR.id.sg_float_menu_hongbao).getVisibility());
        // Unlike the other bridge calls, this one is made directly on the test thread.
        page.cpRedSwitch(1);
        drag(icon(), 0, 0);
        // The menu opened by the tap must now show the red-packet entry.
        assertEquals(View.VISIBLE, waitForDialog(SGFloatMenuDialog.class).findViewById(SGR.id.sg_float_menu_hongbao).getVisibility());
        // Neither the logout nor the later taps changed the stored position, so it is still the
        // value from the second drag.
        assertEquals(right + "|190", ImageUtils.getStringKeyForValue(activity, "zentavo_float_position"));
    }

    @Test
    public void homeBindsAPhoneChangesThePasswordAndSwitchesAccount() throws Exception {
        // loginAs verifies the account's real name but binds no phone, which is what the reminder
        // and the status texts below depend on.
        loginAs("floathome");
        openMenu().findViewById(SGR.id.sg_float_menu_homepage).performClick();
        // no phone bound: the first opening of the day reminds, back returns to the home without a second reminder
        SGTipDialog tip = waitForDialog(SGTipDialog.class);
        assertTrue(text(tip, SGR.id.sg_tip_dialogfragment_msg).contains("尚未绑定手机"));
        // The tip's left title-bar button dismisses the reminder and leads on to the home dialog.
        tip.findViewById(SGR.id.sg_dialog_title_bar_button_left).performClick();
        SGHomeDialog home = waitForDialog(SGHomeDialog.class);
        assertEquals("floathome", text(home, SGR.id.sg_current_account));
        // The status texts come from the session: no phone is bound yet, and the real name was
        // verified by loginAs through the backend.
        assertEquals("（未绑定）", text(home, SGR.id.sg_personal_center_changebindphone_status));
        assertEquals("已认证", text(home, SGR.id.sg_personal_center_fcm_status));
        // The my-coupons row stays hidden because nothing has set the coupon switch for this
        // account yet.
        assertEquals(View.GONE, home.findViewById(SGR.id.text_my_voucher).getVisibility());

        home.findViewById(SGR.id.sg_personal_center_changebindphone_layout).performClick();
        SGBindingPhoneDialog bind = waitForDialog(SGBindingPhoneDialog.class);
        type(bind, SGR.id.sg_bindingphone_phone_edit, "13800001111");
        bind.findViewById(SGR.id.sg_bindingphone_phone_Btn).performClick();
        waitForToast("验证码已发送");
        // A code that was not sent must be refused with an error toast, and the bind dialog stays
        // open for the right code.
        type(bind, SGR.id.sg_bindingphone_code_edit, "000000");
        bind.findViewById(SGR.id.sg_bindingphone_code_btn).performClick();
        waitForToast("验证码错误");
        type(bind, SGR.id.sg_bindingphone_code_edit, sms("13800001111"));
        bind.findViewById(SGR.id.sg_bindingphone_code_btn).performClick();
        waitForToast("绑定成功");
        // After a successful bind, the home dialog shown must be the same instance as before, with
        // its phone status changed in place.
        assertTrue(waitForDialog(SGHomeDialog.class) == home);
        assertEquals("已绑定", text(home, SGR.id.sg_personal_center_changebindphone_status));

        home.findViewById(SGR.id.sg_personal_center_changepwd_layout).performClick();
        SGChangePwdDialog pwd = waitForDialog(SGChangePwdDialog.class);
        // The password dialog shows the bound phone with its middle digits masked, taken from the
        // number just bound.
        assertEquals("已绑定手机号：138****1111", text(pwd, SGR.id.text_bind_phone));
        pwd.findViewById(SGR.id.sg_setpwd_get_code).performClick();
        waitForToast("验证码发送成功");
        type(pwd, SGR.id.sg_setpwd_phone_code_dialog, sms("13800001111"));
        type(pwd, SGR.id.sg_changepwd_new_pwd, "newpass99");
        // The confirmation differs from the new password by one character, so the dialog must
        // refuse before any request and keep the typed fields.
        type(pwd, SGR.id.sg_changepwd_confirm_pwd, "newpass98");
        pwd.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        waitForToast("两次输入的新密码不一致");
        type(pwd, SGR.id.sg_changepwd_confirm_pwd, "newpass99");
        pwd.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        waitForToast("密码修改成功！");

        // Logging out from the home dialog brings back the login dialog and hides the float icon.
        waitForDialog(SGHomeDialog.class).findViewById(SGR.id.sg_logout_account).performClick();
        SGLoginDialog login = waitForDialog(SGLoginDialog.class);
        assertFalse(SGNewFloatView.getInstance().isShowing());
        Thread.sleep(1000); // the login dialog ignores a login within a second of the last
        // The login succeeds only with the new password, which shows that the change reached the
        // backend.
        accountLogin(login, "floathome", "newpass99");
        waitFor("the icon after logging in with the new password", () -> SGNewFloatView.getInstance().isShowing());
    }

    @Test
    public void giftsListDetailCodeAndTheClaimedTab() throws Exception {
        loginAs("floatgift");
        backend("/stub/claimGift", "user=floatgift&id=3");
        openMenu().findViewById(SGR.id.sg_float_menu_gift).performClick();
        SGGiftDialog gifts = waitForDialog(SGGiftDialog.class);
        // Three gifts are listed; the rows are rebuilt from the adapter, so their text does not
        // depend on how many rows fit on screen.
        ListView list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 3);
        assertEquals("新手礼包", text(row(list, 0), SGR.id.sg_tv_gift_name));
        assertEquals("已领完", text(row(list, 1), SGR.id.sg_btn_getgift));
        assertEquals("已领取", text(row(list, 2), SGR.id.sg_btn_getgift));
        // A click on the first row swaps the list for that gift's detail inside the same dialog.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("金币x1000、体力x50", text(gifts, SGR.id.sg_tv_gift_content_detail).trim());
        gifts.findViewById(SGR.id.sg_tv_back_detail).performClick();
        // Back from the detail shows the list again, still with three gifts, in the same dialog.
        list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 3);

        // The claim button on a row opens the code dialog and hides the gift dialog.
        row(list, 0).findViewById(SGR.id.sg_btn_getgift).performClick();
        SGGetGiftCodeDialog code = waitForDialog(SGGetGiftCodeDialog.class);
        assertFalse(gifts.isShowing());
        // 领取 claims the gift: the code comes from the claim
        waitFor("the claimed code", () -> "LB1FLOATGIFT".equals(text(code, SGR.id.sg_tv_giftcode)));
        code.findViewById(SGR.id.sg_getgiftcode_copy).performClick();
        waitForToast("复制成功！");
        // The copy button must put the code on the system clipboard as well as show the toast.
        assertEquals("LB1FLOATGIFT", clipboard(code.getContext()));

        // the row says 已领取 with one fewer left; the claimed tab lists both claimed gifts, with "查看"
        openMenu().findViewById(SGR.id.sg_float_menu_gift).performClick();
        // The menu opens a fresh gift dialog, so the list is fetched again and reflects the claim.
        gifts = waitForDialog(SGGiftDialog.class);
        list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 3);
        assertEquals("已领取", text(row(list, 0), SGR.id.sg_btn_getgift));
        // The claim lowered the gift's remaining count, shown as 99.
        assertEquals("剩余量:99", text(row(list, 0), SGR.id.sg_tv_gift_surplus));
        gifts.findViewById(SGR.id.sg_rbtn_gift_alreadygift).performClick();
        list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 2);
        assertEquals("查看", text(row(list, 1), SGR.id.sg_btn_getgift));
        // On the claimed tab the row button opens the gift's detail, not a new claim.
        row(list, 1).findViewById(SGR.id.sg_btn_getgift).performClick();
        assertEquals("VIP礼包", text(gifts, SGR.id.sg_tv_gift_name_detail));
        gifts.findViewById(SGR.id.sg_tv_back_detail).performClick();
        // Back from this detail returns to the claimed tab's two rows, not to the full gift list.
        waitForList(gifts, SGR.id.sg_listview_fragment_gift, 2);
    }

    @Test
    public void menuAndItsDialogsBindToTheActivityAfterItIsRecreated() throws Exception {
        // Each singleton (customer service, home and web popup) is created against the first
        // activity before it is recreated.
        MainActivity first = loginAs("floatrecreate");
        SGFloatMenuDialog menu = openMenu();
        menu.findViewById(SGR.id.sg_float_menu_kf).performClick();
        waitForDialog(SGKeFuDialog.class).dismiss();
        menu.findViewById(SGR.id.sg_float_menu_homepage).performClick();
        // The home dialog is reached only past the day's bind-phone reminder, as in the home test.
        waitForDialog(SGTipDialog.class).findViewById(SGR.id.sg_dialog_title_bar_button_left).performClick();
        waitForDialog(SGHomeDialog.class).dismiss();
        SGUnionWebViewDialog.getInstance(first, StubServer.BASE + "/h5/activity.html", true).show();

        // recreate() destroys the first activity and makes a new one, which controller.get()
        // returns from here on.
        controller.recreate();
        MainActivity second = controller.get();
        // getInstance with the new activity must give a menu bound to it rather than the one made
        // for the first activity.
        SGFloatMenuDialog again = SGFloatMenuDialog.getInstance(second);
        again.show();
        assertSame(second, again.getActivity());
        again.findViewById(SGR.id.sg_float_menu_kf).performClick();
        // Dialogs opened from the rebuilt menu must also hold the new activity, so their views are
        // not attached to a destroyed one.
        assertSame(second, waitForDialog(SGKeFuDialog.class).getActivity());
        again.findViewById(SGR.id.sg_float_menu_homepage).performClick();
        assertSame(second, waitForDialog(SGHomeDialog.class).getActivity());
        // The web popup singleton, asked for again with the new activity, must hold that activity.
        assertSame(second, SGUnionWebViewDialog.getInstance(second, StubServer.BASE + "/h5/activity.html", true).getActivity());
    }

    @Test
    public void giftAndMessagePagesBindToTheActivityAfterItIsRecreated() throws Exception {
        loginAs("floatrecreate2");
        openMenu().findViewById(SGR.id.sg_float_menu_gift).performClick();
        SGGiftDialog gifts = waitForDialog(SGGiftDialog.class);
        // The gift list and a gift's detail are built against the first activity before it is
        // recreated.
        ListView list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 3);
        list.performItemClick(row(list, 0), 0, 0);
        // The menu is opened again while the gift dialog is up, so the message dialog becomes the
        // latest one.
        openMenu().findViewById(SGR.id.sg_float_menu_msg).performClick();
        SGMsgDialog messages = waitForDialog(SGMsgDialog.class);
        list = waitForList(messages, SGR.id.sg_listview_fragment_msg, 2);
        list.performItemClick(row(list, 0), 0, 0);

        controller.recreate();
        MainActivity second = controller.get();
        SGFloatMenuDialog menu = SGFloatMenuDialog.getInstance(second);
        menu.show();
        menu.findViewById(SGR.id.sg_float_menu_gift).performClick();
        gifts = waitForDialog(SGGiftDialog.class);
        list = waitForList(gifts, SGR.id.sg_listview_fragment_gift, 3);
        // After recreating, the list inside the reopened gift dialog must use the new activity as
        // its context.
        assertSame(second, list.getContext());
        list.performItemClick(row(list, 0), 0, 0);
        assertSame(second, gifts.findViewById(SGR.id.sg_tv_gift_name_detail).getContext());
        // The gift dialog is dismissed so that the message dialog opened next is the one
        // waitForDialog finds.
        gifts.dismiss();
        menu.findViewById(SGR.id.sg_float_menu_msg).performClick();
        messages = waitForDialog(SGMsgDialog.class);
        list = waitForList(messages, SGR.id.sg_listview_fragment_msg, 2);
        assertSame(second, list.getContext());
        list.performItemClick(row(list, 0), 0, 0);
        // The message detail's webview must likewise be built with the new activity.
        assertSame(second, messages.findViewById(SGR.id.sg_tv_msg_content_detail).getContext());
    }

    @Test
    public void homeOpenedAfterThePageLoggedOutAsksToLogIn() throws Exception {
        MainActivity activity = loginAs("floatnosession");
        SGFloatMenuDialog menu = openMenu();
        // Here the page logs out on the test thread while the menu from before stays open.
        bridge(activity).sgLogout();
        waitFor("the login dialog", AppTest::loginDialogShowing);
        menu.findViewById(SGR.id.sg_float_menu_homepage).performClick();
        // With no session, the home entry shows the toast but still opens the home dialog.
        waitForToast("请先登录");
        SGHomeDialog home = waitForDialog(SGHomeDialog.class);
        // The latest toast's text is cleared so that the next wait needs a new toast, not the one
        // already shown.
        ShadowToast.reset();
        home.findViewById(SGR.id.sg_personal_center_changepwd_layout).performClick();
        waitForToast("请先登录");
    }

    @Test
    public void accountCentrePageRemindsAgainWhenTheGameComesBack() throws Exception {
        MainActivity activity = loginAs("floatcentreback");
        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        centre(activity);
        // The activity goes through a full stop and restart, as when the game comes back from the
        // background. With no phone bound, that brings the reminder toast.
        controller.pause().stop().restart().start().resume();
        waitForToast("请尽快绑定手机，以保证账号安全，获得更好的游戏体验");
    }

    @Test
    public void messagesListAndDetail() throws Exception {
        loginAs("floatmsg");
        openMenu().findViewById(SGR.id.sg_float_menu_msg).performClick();
        SGMsgDialog messages = waitForDialog(SGMsgDialog.class);
        ListView list = waitForList(messages, SGR.id.sg_listview_fragment_msg, 2);
        assertEquals("开服公告", text(row(list, 0), SGR.id.sg_tv_msg_title));
        list.performItemClick(row(list, 0), 0, 0);
        WebView content = messages.findViewById(SGR.id.sg_tv_msg_content_detail);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("新服<b>S2</b>"));
        messages.findViewById(SGR.id.sg_tv_msg_back_detail).performClick();
        waitForList(messages, SGR.id.sg_listview_fragment_msg, 2);
    }

    @Test
    public void customerServicePhoneServicePageAndQq() throws Exception {
        MainActivity activity = loginAs("floatkefu");
        openMenu().findViewById(SGR.id.sg_float_menu_kf).performClick();
        SGKeFuDialog kefu = waitForDialog(SGKeFuDialog.class);
        assertEquals("400-000-0000", text(kefu, SGR.id.sg_kefu_phone_tv_dialog));
        kefu.findViewById(SGR.id.sg_kefu_phone_layout_dialog).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        kefu.findViewById(SGR.id.sg_kefu_online_layout_dialog).performClick();
        SGQiYuKFDialog service = waitForDialog(SGQiYuKFDialog.class);
        WebView page = service.findViewById(SGR.id.sg_online_webview);
        assertEquals(StubServer.BASE + "/kefu.html", shadowOf(page).getLastLoadedUrl());
        // The service page's close() is called from another thread, and the dialog must close once
        // the main looper runs.
        SGQiYuKFDialog.JSBridge bridge = (SGQiYuKFDialog.JSBridge) shadowOf(page).getJavascriptInterface("SGQiYuKFDialog");
        new Thread(bridge::close).start();
        waitFor("the service page to close", () -> !service.isShowing());

        kefu.findViewById(SGR.id.sg_kefu_qqonline_layout_dialog).performClick();
        // No QQ package is installed in this test, so the QQ row only shows the toast.
        waitForToast("请先安装QQ");
    }

    @Test
    public void qiyuSdkWhenTheSettingsSwitchItOn() throws Exception {
        backend("/stub/setting", "key=switchKefu&value=1");
        enterGame("floatqiyu");
        // enterGame submits a role, and the SDK logs "qiyu on" under its tag once it has read the
        // switch.
        assertTrue(ShadowLog.getLogsForTag(SGLog.TAG).stream().anyMatch(l -> l.msg.equals("qiyu on")));
        openMenu().findViewById(SGR.id.sg_float_menu_kf).performClick();
        waitForDialog(SGKeFuDialog.class).findViewById(SGR.id.sg_kefu_online_layout_dialog).performClick();
        // With the switch on, the online service row must not open the in-app service web dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SGQiYuKFDialog);
    }

    @Test
    public void accountCentrePagesAndTheirRedPoints() throws Exception {
        // no real name, no phone: those two tabs have a red point
        account("floatcentre", null);
        MainActivity activity = startApp();
        accountLogin(waitForDialog(SGLoginDialog.class), "floatcentre", PASSWORD);
        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog centre = centre(activity);
        assertEquals(View.VISIBLE, redPoint(centre, SGR.id.sg_personal_tab_bind));
        assertEquals(View.VISIBLE, redPoint(centre, SGR.id.sg_personal_tab_fcm));
        assertEquals(View.GONE, centre.findViewById(SGR.id.sg_personal_tab_coupon).getVisibility());

        // The password tab needs a bound phone, so here it shows a tip and hides the centre until
        // the tip is confirmed.
        centre.findViewById(SGR.id.sg_personal_tab_pwd).performClick();
        SGTipDialog tip = waitForDialog(SGTipDialog.class);
        assertFalse(centre.isShowing());
        tip.findViewById(SGR.id.sg_tip_dialogfragment_confirm_btn).performClick();
        waitFor("the centre back", centre::isShowing);

        type(centre, SGR.id.sg_bindingphone_phone_edit, "13900002222");
        centre.findViewById(SGR.id.sg_bindingphone_phone_Btn).performClick();
        waitForToast("验证码已发送"); // the fragment takes no bind while the code request is out
        type(centre, SGR.id.sg_bindingphone_code_edit, sms("13900002222"));
        centre.findViewById(SGR.id.sg_bindingphone_code_btn).performClick();
        waitForToast("绑定成功");
        // Binding the phone inside the centre clears the bind tab's red point without reopening
        // the centre.
        assertEquals(View.GONE, redPoint(centre, SGR.id.sg_personal_tab_bind));

        centre.findViewById(SGR.id.sg_personal_tab_pwd).performClick();
        // Running the looper lets the tab switch finish before its fields are read or typed into.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已绑定手机号：139****2222", text(centre, SGR.id.text_bind_phone));
        centre.findViewById(SGR.id.sg_setpwd_get_code).performClick();
        type(centre, SGR.id.sg_setpwd_phone_code_dialog, sms("13900002222"));
        type(centre, SGR.id.sg_changepwd_new_pwd, "centre777");
        type(centre, SGR.id.sg_changepwd_confirm_pwd, "centre778");
        centre.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        waitForToast("两次输入的新密码不一致");
        type(centre, SGR.id.sg_changepwd_confirm_pwd, "centre777");
        centre.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        waitForToast("密码修改成功！");

        centre.findViewById(SGR.id.sg_personal_tab_fcm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(centre, SGR.id.sg_realname_edit, "李四");
        type(centre, SGR.id.sg_idCard, "110101199203041234");
        centre.findViewById(SGR.id.sg_fcm_confirm_btn).performClick();
        // The real-name check clears the last red point once its answer arrives.
        waitForToast("认证完成");
        assertEquals(View.GONE, redPoint(centre, SGR.id.sg_personal_tab_fcm));
    }

    @Test
    public void accountCentreAnswersThatComeAfterItClosedStillTakeEffect() throws Exception {
        // The account starts without a phone or real name, so all three centre pages have work to
        // do.
        account("floatlate", null);
        MainActivity activity = startApp();
        accountLogin(waitForDialog(SGLoginDialog.class), "floatlate", PASSWORD);
        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog centre = centre(activity);
        type(centre, SGR.id.sg_bindingphone_phone_edit, "13900004444");
        centre.findViewById(SGR.id.sg_bindingphone_phone_Btn).performClick();
        waitForToast("验证码已发送");
        type(centre, SGR.id.sg_bindingphone_code_edit, sms("13900004444"));
        centre.findViewById(SGR.id.sg_bindingphone_code_btn).performClick();
        // The centre closes before the bind answer arrives, yet the toast must still show and the
        // session must still hold the phone.
        closeAtOnce(activity, centre); // before the answer
        waitForToast("绑定成功");
        assertEquals("13900004444", SGBaseInfo.gSessionObj.getPhoneNum());

        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog again = centre(activity);
        again.findViewById(SGR.id.sg_personal_tab_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(SGR.id.sg_setpwd_get_code).performClick();
        type(again, SGR.id.sg_setpwd_phone_code_dialog, sms("13900004444"));
        type(again, SGR.id.sg_changepwd_new_pwd, "late7777");
        type(again, SGR.id.sg_changepwd_confirm_pwd, "late7777");
        again.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        // The password change likewise finishes after its centre was closed.
        closeAtOnce(activity, again);
        waitForToast("密码修改成功！");

        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog third = centre(activity);
        third.findViewById(SGR.id.sg_personal_tab_fcm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(third, SGR.id.sg_realname_edit, "李四");
        type(third, SGR.id.sg_idCard, "110101199203041234");
        third.findViewById(SGR.id.sg_fcm_confirm_btn).performClick();
        closeAtOnce(activity, third);
        // After the late real-name answer, the app still loads the game page, which the wait
        // detects by the webview's last URL.
        waitFor("the game page, now verified", () -> lastUrl(activity).startsWith(StubServer.BASE + "/sdk/h5/loginSkip?"));
    }

    @Test
    public void centresPasswordChangeWithoutNetworkSaysSoAndTakesTheNextSubmit() throws Exception {
        String phone = "13900006666"; // an account with a phone, as the password page needs
        backend("/sdk/user/regPhoneCode", "phone=" + phone);
        backend("/sdk/user/regPhone", "phone=" + phone + "&code=" + sms(phone) + "&password=" + PASSWORD);
        MainActivity activity = loginAs(phone);
        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog centre = centre(activity);
        centre.findViewById(SGR.id.sg_personal_tab_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(SGR.id.sg_setpwd_get_code).performClick();
        waitForToast("验证码发送成功");
        type(centre, SGR.id.sg_setpwd_phone_code_dialog, sms(phone));
        type(centre, SGR.id.sg_changepwd_new_pwd, "nonet777");
        type(centre, SGR.id.sg_changepwd_confirm_pwd, "nonet777");
        // the server setting pointed at a closed port: the request meets a failing network
        Bundle meta = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String server = meta.getString("ZENTAVO_DOMAIN");
        // Port 1 on localhost refuses connections, so the SDK's request fails as it would without
        // a network. This only works as long as the SDK reads the domain when it makes the
        // request.
        meta.putString("ZENTAVO_DOMAIN", "http://127.0.0.1:1");
        try {
            centre.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
            waitForToast("网络连接失败，请检查网络");
        } finally {
            meta.putString("ZENTAVO_DOMAIN", server);
        }
        // The same filled form is submitted again, and this time it must succeed: the failure must
        // not leave the submit blocked.
        centre.findViewById(SGR.id.sg_changepwd_confirm_btn).performClick();
        waitForToast("密码修改成功！");
    }

    @Test
    public void homesAccountDialogsAfterTheActivityIsRecreatedBelongToTheNewOne() throws Exception {
        String phone = "13900005555"; // an account with a phone, as the password dialog needs
        backend("/sdk/user/regPhoneCode", "phone=" + phone);
        backend("/sdk/user/regPhone", "phone=" + phone + "&code=" + sms(phone) + "&password=" + PASSWORD);
        MainActivity first = loginAs(phone);
        // Both account dialogs are first created against the first activity.
        SGChangePwdDialog.getInstance(first, null).show();
        SGFcmDialog.getInstance(first, null).show();
        controller.recreate();
        MainActivity second = controller.get();
        // The new activity logs in again on its own; the test waits until its webview has been
        // given the game page.
        waitFor("the automatic login", () -> lastUrl(second) != null && lastUrl(second).contains("/sdk/h5/loginSkip?"));
        // Each dialog obtained with the new activity must hold that activity and be able to show.
        for (SGSmallDialog dialog : new SGSmallDialog[]{SGChangePwdDialog.getInstance(second, null), SGFcmDialog.getInstance(second, null)}) {
            dialog.show();
            assertSame(second, dialog.getActivity());
            assertTrue(dialog.isShowing());
        }
    }

    @Test
    public void webPopupCallsReachTheIconHomeAndAccountCentre() throws Exception {
        MainActivity activity = loginAs("floatweb");
        SGUnionWebViewDialog.getInstance(activity, StubServer.BASE + "/h5/activity.html", true).show();
        SGUnionWebViewDialog popup = waitForDialog(SGUnionWebViewDialog.class);
        WebView page = popup.findViewById(SGR.id.sg_online_webview);
        // The popup adds width_type=2 to the URL it is given before loading it.
        assertEquals(StubServer.BASE + "/h5/activity.html?width_type=2", shadowOf(page).getLastLoadedUrl());
        SGUnionWebViewDialog.JavascriptInterfaces js = (SGUnionWebViewDialog.JavascriptInterfaces) shadowOf(page).getJavascriptInterface("AndroidCallBack");
        View redPoint = icon().findViewById(SGR.id.sg_float_view_red_point);
        // hideVipRedPoint with "0" shows the icon's red point and with "1" hides it; each call
        // runs on its own thread.
        new Thread(() -> js.hideVipRedPoint("0")).start();
        waitFor("the VIP red point", () -> redPoint.getVisibility() == View.VISIBLE);
        new Thread(() -> js.hideVipRedPoint("1")).start();
        waitFor("no red point", () -> redPoint.getVisibility() == View.GONE);
        new Thread(js::openMyCoupon).start();
        // openMyCoupon stores the coupon switch as 1, which is what makes the centre's coupon tab
        // appear below.
        waitFor("my coupons switched on", () -> ImageUtils.getIntKeyForValue(activity, "switchMyCoupon") == 1);
        // closeNotice(0) closes only the popup; the icon stays, since the menu is opened from it
        // next.
        new Thread(() -> js.closeNotice(0)).start();
        waitFor("the popup to close", () -> !popup.isShowing());

        openMenu().findViewById(SGR.id.sg_float_menu_personal).performClick();
        Dialog centre = centre(activity);
        centre.findViewById(SGR.id.sg_personal_tab_coupon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView coupons = centre.findViewById(SGR.id.sg_online_webview);
        assertTrue(shadowOf(coupons).getLastLoadedUrl().contains("/sdk/coupon/h5MyCoupon?") );
        Object couponJs = shadowOf(coupons).getJavascriptInterface("AndroidCallBack");
        // closeNotice(1) from the coupon page closes the whole account centre.
        new Thread(() -> ((com.zentavo.mobile.dialog.personal.fragments.CommonWebViewFragment.JavascriptInterfaces) couponJs).closeNotice(1)).start();
        waitFor("the centre to close", () -> !centre.isShowing());

        SGUnionWebViewDialog.getInstance(activity, StubServer.BASE + "/h5/activity.html", true).show();
        SGUnionWebViewDialog again = waitForDialog(SGUnionWebViewDialog.class);
        SGUnionWebViewDialog.JavascriptInterfaces js2 = (SGUnionWebViewDialog.JavascriptInterfaces) shadowOf((WebView) again.findViewById(SGR.id.sg_online_webview)).getJavascriptInterface("AndroidCallBack");
        // closeNotice(1) from a popup closes it and also hides the float icon.
        new Thread(() -> js2.closeNotice(1)).start();
        waitFor("the icon hidden", () -> !SGNewFloatView.getInstance().isShowing() && !again.isShowing());
    }

    private static Dialog centre(MainActivity activity) {
        // The account centre is a DialogFragment added under this tag. Its fragment can exist
        // before its dialog is ready, hence the idle that follows.
        waitFor("the account centre", () -> activity.getFragmentManager().findFragmentByTag("PersonalCenterDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("PersonalCenterDialog")).getDialog();
    }

    /** The centre's close button, and the centre's fragments gone at once (not at the looper's next turn). */
    private static void closeAtOnce(MainActivity activity, Dialog centre) {
        // The right title-bar button closes the centre.
        centre.findViewById(SGR.id.sg_dialog_title_bar_button_right).performClick();
        // Running the pending transactions removes the centre's fragments now, so any answer still
        // in flight arrives after they are gone.
        activity.getFragmentManager().executePendingTransactions();
    }

    private static int screenX(View view) {
        int[] location = new int[2];
        // This is the absolute position, so it also counts the offset of the icon's window on the
        // screen.
        view.getLocationOnScreen(location);
        return location[0];
    }

    private static ListView waitForList(Dialog dialog, int id, int rows) {
        // The wait needs the list to be shown and its adapter to hold exactly this many items; a
        // count above or below keeps it waiting until the time runs out.
        waitFor(rows + " rows", () -> dialog.findViewById(id) != null && dialog.findViewById(id).isShown()
                && ((ListView) dialog.findViewById(id)).getCount() == rows);
        return dialog.findViewById(id);
    }

    /** A row as the list shows it (the small screen shows only the first two). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so reading it does not depend on
        // what the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static int redPoint(Dialog centre, int tab) {
        // Each tab holds its own red-point view, so the id is looked up inside the tab.
        return centre.findViewById(tab).findViewById(SGR.id.sg_personal_icon_red_point).getVisibility();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared. An earlier toast with the same text already satisfies
        // the wait unless the toasts were reset.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
