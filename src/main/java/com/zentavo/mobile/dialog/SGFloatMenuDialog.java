/*
 * Shows a square floating menu whose entries open other dialogs on the same Activity: home,
 * messages, gifts, customer service, personal centre and red packet. getInstance keeps one shared
 * instance per Activity. bindLayout supplies the layout, initView looks up the views and sends all
 * their clicks to onClick, and update sets the logo and whether the red-packet entry is visible.
 * onStart sizes the window to a square whose side calDialogSize derives from the display's pixel
 * size and its size in inches.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.hongbao.SGHongbao2Dialog;
import com.zentavo.mobile.dialog.personal.PersonalCenterDialog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ScreenUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGGiftDialog;
import com.zentavo.mobile.widget.view.SGHomeDialog;
import com.zentavo.mobile.widget.view.SGMsgDialog;

/**
 * 悬浮菜单弹窗
 */
public class SGFloatMenuDialog extends SGSmallDialog {

    /**
     * Fraction of the screen's short side used in place of 0.75 when the screen measures over 5.2
     * inches but that side is at most 1080 pixels.
     */
    private double smallSize = 0.65;          // 适配低分辨率手机的尺寸 
    private ImageView mLogo;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private LinearLayout mHomepage;
    private LinearLayout mMSG;
    private LinearLayout mGift;
    private LinearLayout mKF;
    private View mPersonal;
    private View mHongbao;
    /**
     * Side in pixels of the square window. It is recomputed on each onStart, so it follows the
     * display's current orientation.
     */
    private int dialogSize;
    /**
     * This is the single shared instance, bound to the Activity of the last getInstance call;
     * another Activity gets a new one.
     */
    private static SGFloatMenuDialog instance;

    public SGFloatMenuDialog(Activity context) {
        super(context);
    }

    public static SGFloatMenuDialog getInstance(Activity context) {
        // The Activity is compared by identity. A different Activity replaces the stored instance,
        // and the old one is not dismissed here.
        if (instance == null || instance.getActivity() != context) {
            instance = new SGFloatMenuDialog(context);
        }
        return instance;
    }

    @Override
    public void onStart() {
        dialogSize = calDialogSize();
        Window window = getWindow();
        // Width and height are both dialogSize, so the window is always square.
        window.setLayout(dialogSize, dialogSize);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_float_menu,null);
    }

    @Override
    protected void initView(View contentView) {
        mLogo = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mHomepage = (LinearLayout) contentView.findViewById(SGR.id.sg_float_menu_homepage);
        mMSG = (LinearLayout) contentView.findViewById(SGR.id.sg_float_menu_msg);
        mGift = (LinearLayout) contentView.findViewById(SGR.id.sg_float_menu_gift);
        mKF = (LinearLayout) contentView.findViewById(SGR.id.sg_float_menu_kf);
        mHomepage.setOnClickListener(this);
        mMSG.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mKF.setOnClickListener(this);
        mPersonal = contentView.findViewById(SGR.id.sg_float_menu_personal);
        mHongbao = contentView.findViewById(SGR.id.sg_float_menu_hongbao);
        mPersonal.setOnClickListener(this);
        mHongbao.setOnClickListener(this);
        // Only the close button is visible. The back button is hidden but still gets a listener,
        // so it would reach onClick if another part of the code made it visible.
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void update(View contentView) {
        Util.setLogo(getActivity(), mLogo, contentView, "message:SGFloat");
        // 游戏页面的 cpRedSwitch 打开红包时才有红包入口
        mHongbao.setVisibility(ImageUtils.getIntKeyForValue(getContext(), "cpRedSwitchSp") == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Close dismisses the shared instance. The other entries open their dialogs on top of this one
     * without closing it.
     */
    @Override
    public void onClick(View v) {
        // The close check is a separate if, so a close click also runs the chain below, which
        // matches none of its views.
        if (v == mCloseBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
        if (v == mHomepage) {
            SGHomeDialog.getInstance(getActivity(), null).show();
        } else if (v == mMSG) {
            SGMsgDialog.getInstance(getActivity()).show();
        } else if (v == mGift) {
            SGGiftDialog.getInstance(getActivity()).show();
        } else if (v == mKF) {
            SGKeFuDialog.getInstance(getActivity()).show();
        } else if (v == mPersonal) {
            PersonalCenterDialog.show(getActivity());
        } else if (v == mHongbao) {
            // The red-packet dialog is created anew on each click rather than fetched as a shared
            // instance.
            new SGHongbao2Dialog(getActivity()).show();
        }

    }

    /**
     * Sizes the dialog from the short side of the screen. Landscape 2340x1080 at 6.1 inches:
     * 0.75*1080 = 810, but since 6.1 > 5.2 and 1080 <= 1080, the result is 1080*0.65 = 702.
     * Portrait 1440x2560 at 5.5 inches: 0.75*1440 = 1080, and 1440 > 1080, so it stays 1080.
     */
    private int calDialogSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        double screenInch = ScreenUtils.getScreenInch(getActivity());
        // 竖屏状态,宽边为width; 横屏状态,宽边为height
        if (width > height) {
            // The int cast truncates, so 0.75*1081 = 810.75 becomes 810.
            dialogSize = (int) (0.75 * height);
            if (screenInch > 5.2 && height <= 1080) {
                dialogSize = (int) (height * smallSize);
            }
        } else {
            dialogSize = (int) (0.75 * width);
            if (screenInch > 5.2 && width <= 1080) {
                dialogSize = (int) (width * smallSize);
            }
        }
        // Besides returning the size, this also writes the dialogSize field, which onStart then
        // assigns the same value.
        return dialogSize;
    }
}
