package com.zentavo.mobile.dialog.personal;

import android.os.Handler;

// SKELETON: filled in by the float-menu work
public class PersonalCenterDialog {

    public static Handler commonHandler;

    public void showFragment(int tipType) {
    }
}
