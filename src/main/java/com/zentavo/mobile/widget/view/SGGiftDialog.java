/*
 * Shows a gift-pack window as one held dialog per Activity. initView sizes the content area from
 * the screen orientation, shows a progress bar and starts a GiftService request that answers
 * through mGiftHandler. That handler does the routing. A gift-list message stores the data and
 * puts the list fragment into the container. A refresh message only replaces the stored data. A
 * detail-back message rebuilds the list from the stored data, and a close message dismisses the
 * float menu and this dialog. dismiss drops pending messages and clears the static instance, so
 * the next getInstance builds a new dialog.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.personcenter.fragment.SGPersonCenterFrgmentGift;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.model.GiftFragmentJBean;
import com.zentavo.sdk.net.service.GiftService;

public class SGGiftDialog extends SGSmallDialog {

    /**
     * The one held dialog; dismiss sets it back to null.
     */
    private static SGGiftDialog instance;

    /**
     * Filled by setViewSize and read by initView for the container, so setViewSize has to run
     * before the container's layout params are set.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private ImageView mLogo, mBackBtn, mCloseBtn, mLogoBg;
    private LinearLayout mPragressBar;
    private RelativeLayout mFragment;

    /**
     * Holds the what code of the most recent message the handler processed.
     */
    private int HandleWhat_statu;
    private GiftFragmentJBean mGiftData;

    public SGGiftDialog(Activity context) {
        super(context);
    }

    /**
     * A call with another Activity than the held dialog's builds a new dialog for that Activity.
     */
    public static SGGiftDialog getInstance(Activity context) {
        if (instance == null || instance.getActivity() != context) {
            instance = new SGGiftDialog(context);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_gift, null);
    }

    @Override
    protected void initView(View view) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Landscape uses a square-ish box from the short side: 1920x1080 gives 1080 wide by 756
        // high. Portrait uses full width: 1080x1920 gives 864 high.
        if (width > height) {
            setViewSize(new RelativeLayout.LayoutParams(height, height * 7 / 10));
        } else {
            setViewSize(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 9 / 20));
        }
        mLogo = view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mLogoBg = view.findViewById(SGR.id.sg_gift_part_logo);
        mPragressBar = view.findViewById(SGR.id.sg_ll_login_progress);
        mFragment = view.findViewById(SGR.id.sg_personcenter_fragment);
        mFragment.setLayoutParams(mLayoutParams);

        //先创建礼包列表fragment
        SGPersonCenterFrgmentGift fragment = SGPersonCenterFrgmentGift.getInstance(getActivity());

        //显示进度条
        mPragressBar.setVisibility(View.VISIBLE);
        // The reply arrives on mGiftHandler; the progress bar stays up until a message is handled.
        new GiftService().getGift(getActivity(), mGiftHandler);

        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);

        mCloseBtn.setOnClickListener(this);
    }

    private Handler mGiftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message code, so any reply, including close, shows the container and
            // hides the progress bar.
            mFragment.setVisibility(View.VISIBLE);
            mPragressBar.setVisibility(View.GONE);
            HandleWhat_statu = msg.what;
            switch (msg.what) {
                case Constants.HANDLER_GIFT:
                    //显示礼包列表
                    mGiftData = (GiftFragmentJBean) msg.obj;

                    //添加数据给fragment
                    SGPersonCenterFrgmentGift fragment = SGPersonCenterFrgmentGift.getInstance(getActivity());
                    // The same handler and container are handed to the list fragment.
                    fragment.addDataToFragment(mGiftData, mGiftHandler, getActivity(), mFragment);
                    // Clearing first keeps the container holding only this one fragment view.
                    mFragment.removeAllViews();
                    mFragment.addView(fragment);
                    break;
                case Constants.HANDLER_AFTERGETGIFTREFRESH:
                    // Keeps the newer data without redrawing; a later detail-back message builds
                    // the list from it.
                    mGiftData = (GiftFragmentJBean) msg.obj;
                    break;

                case Constants.HANDLER_GIFT_DETAIL_BACK:
                    //返回礼包列表
                    SGPersonCenterFrgmentGift fragmentBack = SGPersonCenterFrgmentGift.getInstance(getActivity());
                    // mGiftData is whatever the last gift-list or refresh message stored, and is
                    // null if neither has arrived yet.
                    fragmentBack.backToFragment(mGiftData, mGiftHandler, getActivity(), mFragment);
                    mFragment.removeAllViews();
                    mFragment.addView(fragmentBack);
                    break;
                case Constants.HANDLER_GIFT_CLOSE:
                    //关闭悬浮菜单和礼包窗口
                    if (SGFloatMenuDialog.getInstance(getActivity())!= null) {
                        SGFloatMenuDialog.getInstance(getActivity()).dismiss();
                    }
                    // Goes through the static instance, which dismiss clears, so a repeated close
                    // message does nothing more.
                    if (instance!=null){
                        instance.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), mLogo, view, "礼 包");
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }
    }

    public void setViewSize(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
    }

    @Override
    public void dismiss() {
        // Removing with a null token drops every pending message, so a late reply cannot touch the
        // views of a dismissed dialog.
        mGiftHandler.removeCallbacksAndMessages(null);
        instance = null;
        super.dismiss();
    }
}
