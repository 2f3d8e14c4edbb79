package com.zentavo.mobile.floatView;

import android.app.Activity;

// SKELETON: filled in by the float-menu work
public class SGNewFloatView {

    private static SGNewFloatView instance;

    public static SGNewFloatView getInstance() {
        if (instance == null) {
            instance = new SGNewFloatView();
        }
        return instance;
    }

    public void onDestroyFloatView() {
    }

    public void showKeFuRedPoint() {
    }

    public void hideKefuRedPoint() {
    }

    public void hideIcon(Activity activity, int type) {
    }

    public void postPersonalHandler(int what, int arg) {
    }

    public void hideActivitiesDrawRedPoint() {
    }

    public void setVoucherRedPointStatus(boolean show) {
    }
}
