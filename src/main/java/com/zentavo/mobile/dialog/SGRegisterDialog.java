package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGRegisterDialog extends SGSmallDialog {

    private static SGRegisterDialog instance;

    public static SGRegisterDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGRegisterDialog(activity);
        }
        return instance;
    }

    public SGRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void update(View view) {
    }

    public void isAgreement() {
    }
}
