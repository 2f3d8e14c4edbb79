/*
 * Hosts the account centre as a DialogFragment. A row of red-point tabs swaps child fragments into
 * one container, and each tab index doubles as a page index. The view is built in onCreateView,
 * and the centre starts on the bind-phone page. The static commonHandler lets outside code close
 * the centre, reveal the coupon tab or return to the bind page while the view exists. Red points
 * mark unfinished binding or real-name steps and clear through the success listener callbacks. The
 * password tab is gated on a bound phone: the centre hides while a tip dialog shows, and
 * showFragment brings it back.
 */
package com.zentavo.mobile.dialog.personal;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.common.SGTipDialog;
import com.zentavo.mobile.dialog.personal.components.RedPointIcon;
import com.zentavo.mobile.dialog.personal.fragments.BinddingPhoneFragment;
import com.zentavo.mobile.dialog.personal.fragments.ChangePasswordFragment;
import com.zentavo.mobile.dialog.personal.fragments.CommonWebViewFragment;
import com.zentavo.mobile.dialog.personal.fragments.RealNameFragment;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.Util;

/**
 * 账号中心（悬浮菜单里打开）：左边一列带红点的标签，右边是标签对应的页面（子 Fragment）：
 * 绑定手机、实名认证、修改密码，开了优惠券（switchMyCoupon 为 1）时还有我的优惠券。
 */
public class PersonalCenterDialog extends DialogFragment implements SGListeners.OnBindPhoneSucListener,
        SGListeners.OnFcmSucListener {

    /**
     * 页面序号。SGTipDialog 关掉后按它的类型回到这里，类型 0（去绑定手机的提醒）就是绑定手机页。
     */
    private static final int PAGE_BIND = 0;
    /**
     * These indexes must match the order of both mPages and tabIds.
     */
    private static final int PAGE_FCM = 1;
    private static final int PAGE_PWD = 2;
    private static final int PAGE_COUPON = 3;

    /**
     * 打开期间不为 null。网页 closeNotice 发 10001（关掉账号中心），悬浮球转来 8（开了我的优惠券），
     * 提醒框确认发 10019（去绑定手机）。
     */
    public static Handler commonHandler;

    /**
     * These two arrays run in parallel and are indexed by the PAGE_ constants.
     */
    private RedPointIcon[] mTabs;
    private Fragment[] mPages;

    public static void show(Activity activity) {
        // A new fragment is created on every call, so the page state is rebuilt on each opening.
        new PersonalCenterDialog().show(activity.getFragmentManager(), "PersonalCenterDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, SGR.style.sg_LoginDialog_red);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SGR.layout.sg_personal_center, container, false);
        Util.setLogo(getActivity(), null, view, "账号中心");
        View closeBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle couponArgs = new Bundle();
        // The coupon URL is built once, when the view is created, from the current domain and the
        // common parameters.
        couponArgs.putString("url", SGUtils.getInstance().getZentavoDomain() + "/sdk/coupon/h5MyCoupon?" + Util.getCommonParams(getActivity()));
        couponArgs.putInt("type", CommonWebViewFragment.URL_TYPE.MY_COUPON);
        Fragment couponPage = new CommonWebViewFragment();
        couponPage.setArguments(couponArgs);
        // The first two pages receive this dialog, which implements the bind-phone and real-name
        // success listeners.
        mPages = new Fragment[]{new BinddingPhoneFragment(this), new RealNameFragment(this), new ChangePasswordFragment(), couponPage};

        int[] tabIds = {SGR.id.sg_personal_tab_bind, SGR.id.sg_personal_tab_fcm, SGR.id.sg_personal_tab_pwd, SGR.id.sg_personal_tab_coupon};
        mTabs = new RedPointIcon[tabIds.length];
        for (int i = 0; i < tabIds.length; i++) {
            // The final copy fixes the index each listener reports. Clicking the third tab, for
            // example, calls onTabClick(2).
            final int page = i;
            mTabs[i] = new RedPointIcon((ViewGroup) view.findViewById(tabIds[i]), i);
            mTabs[i].setOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(page);
                }
            });
            // Every tab is shown first. The coupon tab is then hidden unless the switch preference
            // equals 1, and message 8 can show it again later.
            mTabs[i].show();
        }
        if (ImageUtils.getIntKeyForValue(getActivity(), "switchMyCoupon") != 1) {
            mTabs[PAGE_COUPON].hide();
        }
        // 还没做的事标红点
        mTabs[PAGE_BIND].setRedPointStatus("1".equals(SGBaseInfo.gSessionObj.getBindPhone()) ? RedPointIcon.REDPOINT_STATUS.HIDE : RedPointIcon.REDPOINT_STATUS.SHOW);
        // The real-name point shows unless age is above 0. An age of 0, for example, keeps the red
        // point visible.
        mTabs[PAGE_FCM].setRedPointStatus(SGBaseInfo.gSessionObj.getAge() > 0 ? RedPointIcon.REDPOINT_STATUS.HIDE : RedPointIcon.REDPOINT_STATUS.SHOW);

        // This runs on the main looper, so callers on other threads can post here and the handler
        // may touch views directly.
        commonHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10001) {
                    dismiss();
                } else if (msg.what == 8) {
                    mTabs[PAGE_COUPON].show();
                } else if (msg.what == Constants.HANDLER_BIND_PHONE) {
                    showFragment(PAGE_BIND);
                }
            }
        };
        selectPage(PAGE_BIND);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is 90% of the screen width. For example, 1080 px gives (int)972.0, which is
        // 972 px.
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        // Clearing the handler here stops outside senders from reaching a destroyed view. Senders
        // test it for null first.
        commonHandler = null;
        super.onDestroyView();
    }

    private void onTabClick(int page) {
        // 修改密码的验证码发到绑定的手机，没绑定就先提醒；提醒框关掉后回到这里
        if (page == PAGE_PWD && !"1".equals(SGBaseInfo.gSessionObj.getBindPhone())) {
            // The dialog is hidden rather than dismissed, so the fragment and its handler survive
            // until the tip dialog brings it back through showFragment.
            getDialog().hide();
            // Type 0 passed here is PAGE_BIND, so closing the tip lands on the bind-phone page.
            new SGTipDialog(getActivity(), "修改密码需要先绑定手机", commonHandler, 0, this).show();
        } else {
            selectPage(page);
        }
    }

    private void selectPage(int page) {
        // The commit runs asynchronously, and the pages are the same instances each time the same
        // tab is selected.
        getChildFragmentManager().beginTransaction().replace(SGR.id.sg_personcenter_fragment, mPages[page]).commit();
    }

    /**
     * SGTipDialog 关掉后重新显示账号中心，停在 tipType 对应的页。
     */
    public void showFragment(int tipType) {
        // tipType is used directly as a page index, so it must be between 0 and 3.
        getDialog().show();
        selectPage(tipType);
    }

    @Override
    public void onBindPhoneSucListener() {
        // This only clears the tab's red point. The page shown stays the same.
        mTabs[PAGE_BIND].setRedPointStatus(RedPointIcon.REDPOINT_STATUS.HIDE);
    }

    @Override
    public void onFcmSucListener() {
        mTabs[PAGE_FCM].setRedPointStatus(RedPointIcon.REDPOINT_STATUS.HIDE);
    }
}
