/*
 * Chooses the support channel each time show() runs and reads switchKefu fresh, so a changed
 * setting applies on the next call with the same object.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;

import com.zentavo.mobile.dialog.SGQiYuKFDialog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGQiYuSdkUtil;
import com.zentavo.mobile.utils.SGUtils;

/**
 * 在线客服（客服对话框里点“在线客服”，type 为 1）：后台开了七鱼 SDK（switchKefu 为 1）就打开 SDK 的客服界面，
 * 否则在 SGQiYuKFDialog 里打开客服网页（设置里的 guestUrl）。
 */
public class SGOnlineServiceDialog {

    private final Activity mActivity;

    public SGOnlineServiceDialog(Activity activity, int type) {
        mActivity = activity;
    }

    public void show() {
        // Only the exact value 1 opens the SDK screen; every other value takes the web page path.
        if (ImageUtils.getIntKeyForValue(mActivity, "switchKefu") == 1) {
            SGQiYuSdkUtil.open(mActivity);
        } else {
            SGQiYuKFDialog.getInstance(mActivity, SGUtils.getInstance().getKfUrl(mActivity)).show();
        }
    }
}
