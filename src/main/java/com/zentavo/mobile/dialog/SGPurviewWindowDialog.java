package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGPurviewWindowDialog extends SGSmallDialog {

    private static SGPurviewWindowDialog instance;

    public static SGPurviewWindowDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGPurviewWindowDialog(activity);
        }
        return instance;
    }

    public SGPurviewWindowDialog(Activity activity) {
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

    public SGPurviewWindowDialog setOnConfirmEvent(ConfirmEvent event) {
        return this;
    }

    public interface ConfirmEvent {
        void onClick();
    }
}
