/*
 * Manages the draggable floating button as a single PopupWindow shared across the app.
 * showFloatView inflates it at the last saved "x|y" offset and hands touch handling to
 * SGFloatViewOnTouch. That handler reports releases to mMainHandler, and a release that was a
 * click opens the float menu. Three flags, for customer service, voucher and VIP, share one red
 * point that is visible when any flag is set. Visibility and dismissal are posted to the main
 * thread.
 */
package com.zentavo.mobile.floatView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.dialog.personal.PersonalCenterDialog;
import com.zentavo.mobile.floatView.onlistener.SGFloatViewOnTouch;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;

/**
 * 登录后浮在游戏上的悬浮球。拖动由 SGFloatViewOnTouch 处理，松手停靠到近的一边并记下位置
 * （zentavo_float_position，"x|y"），下次显示还在那里；点一下打开悬浮菜单。
 * 网页、七鱼会在别的线程调用这里的方法，所以改界面都放到主线程做。
 */
public class SGNewFloatView extends PopupWindow {

    /**
     * Created without an Activity. The Activity comes from each showFloatView call.
     */
    private static SGNewFloatView instance;

    private Activity mActivity;
    private View mRedPoint;
    /**
     * The flags persist between shows, so a flag set while the button is hidden appears on the
     * next showFloatView.
     */
    private boolean mKeFuRedPoint, mVoucherRedPoint, mVipRedPoint;

    /**
     * 收 SGFloatViewOnTouch 的消息：松手时 10013（停靠左边）或 10022（停靠右边），obj 为 false 表示这是一次点击。
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The cast assumes obj is always a Boolean for these two message codes.
            if ((msg.what == Constants.HANDLER_POSITION_LEFT || msg.what == Constants.HANDLER_POSITION_RIGHT) && !(Boolean) msg.obj) {
                SGFloatMenuDialog.getInstance(mActivity).show();
            }
        }
    };

    public static SGNewFloatView getInstance() {
        if (instance == null) {
            instance = new SGNewFloatView();
        }
        return instance;
    }

    /**
     * 在上次停靠的位置显示悬浮球（没有记录时在左上角）。
     */
    public void showFloatView(Activity activity) {
        // A call made while the button is showing does nothing, so mActivity stays the earlier
        // Activity.
        if (isShowing()) {
            return;
        }
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(SGR.layout.sg_float_view, null);
        mRedPoint = view.findViewById(SGR.id.sg_float_view_red_point);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The VIP point is re-read from preferences on each show, and the other two flags keep
        // their values.
        mVipRedPoint = ImageUtils.getIntKeyForValue(activity, "zentavoVipEntranceRedPointSp") == 1;
        refreshRedPoint();

        SGFloatViewOnTouch.getInstance().setSGFloatViewOnTouch(activity, mMainHandler, this, 0, 0, null);
        view.setOnTouchListener(SGFloatViewOnTouch.getInstance());
        int x = 0, y = 0;
        String position = ImageUtils.getStringKeyForValue(activity, "zentavo_float_position");
        // For example, "0|240" gives x=0 and y=240. A value without '|' keeps 0,0, the top-left
        // corner.
        if (position.contains("|")) {
            x = Integer.parseInt(position.substring(0, position.indexOf('|')));
            y = Integer.parseInt(position.substring(position.indexOf('|') + 1));
        }
        // The touch handler receives the starting offset, so the first drag moves from the
        // restored position.
        SGFloatViewOnTouch.getInstance().setRecodePosition(true, x, y);
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left of the decor view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, x, y);
    }

    /**
     * 拖动停靠右边时，SGFloatViewOnTouch 减去的悬浮球宽度。
     */
    public int getFloatWrapWidth() {
        return getContentView().getWidth();
    }

    /**
     * 注销、网页刷新游戏时去掉悬浮球，下次登录再显示。
     */
    public void onDestroyFloatView() {
        // This is posted because callers may be off the main thread. The dismissal happens on the
        // next main-loop turn, not at once.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                SGFloatViewOnTouch.getInstance().onDestory();
            }
        });
    }

    /**
     * 网页要求隐藏悬浮球（调用方传 1），到下次登录再显示。
     */
    public void hideIcon(Activity activity, int type) {
        // Any type other than 1 is ignored.
        if (type == 1) {
            onDestroyFloatView();
        }
    }

    /**
     * 七鱼有未读消息。
     */
    public void showKeFuRedPoint() {
        mKeFuRedPoint = true;
        refreshRedPoint();
    }

    /**
     * 七鱼的客服界面关了。
     */
    public void hideKefuRedPoint() {
        mKeFuRedPoint = false;
        refreshRedPoint();
    }

    /**
     * 优惠券、活动页有可领的代金券。
     */
    public void setVoucherRedPointStatus(boolean show) {
        mVoucherRedPoint = show;
        refreshRedPoint();
    }

    /**
     * 优惠券、活动页说消息已看过：和代金券共用悬浮球上的红点。
     */
    public void hideActivitiesDrawRedPoint() {
        setVoucherRedPointStatus(false);
    }

    /**
     * 9 是 VIP 入口的红点（arg 1 显示，0 隐藏），其他转给打开着的账号中心（8：开了我的优惠券）。
     */
    public void postPersonalHandler(int what, int arg) {
        // For any what other than 9, the message reaches the centre only while it is open, with
        // arg as arg1. Otherwise it is dropped.
        if (what == 9) {
            mVipRedPoint = arg == 1;
            refreshRedPoint();
        } else if (PersonalCenterDialog.commonHandler != null) {
            PersonalCenterDialog.commonHandler.obtainMessage(what, arg, 0).sendToTarget();
        }
    }

    /**
     * 有一处要提醒就显示红点。
     */
    private void refreshRedPoint() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check covers flag changes made before the first show, when no view has
                // been inflated yet.
                if (mRedPoint != null) {
                    mRedPoint.setVisibility(mKeFuRedPoint || mVoucherRedPoint || mVipRedPoint ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
