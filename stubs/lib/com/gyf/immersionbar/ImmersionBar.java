/*
 * Stand-in for com.gyf.immersionbar.ImmersionBar (the ImmersionBar library), which no registry
 * here serves. Only with(Activity).init(), and init only makes the status bar translucent so the
 * activity's content is laid out under it.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
