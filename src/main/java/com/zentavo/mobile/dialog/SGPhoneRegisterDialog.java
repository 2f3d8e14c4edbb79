package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGPhoneRegisterDialog extends SGSmallDialog {

    private static SGPhoneRegisterDialog instance;

    public static SGPhoneRegisterDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGPhoneRegisterDialog(activity);
        }
        return instance;
    }

    public SGPhoneRegisterDialog(Activity activity) {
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
