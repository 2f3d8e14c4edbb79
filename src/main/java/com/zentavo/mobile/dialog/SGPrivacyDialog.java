package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGPrivacyDialog extends SGSmallDialog {

    private static SGPrivacyDialog instance;

    public static SGPrivacyDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGPrivacyDialog(activity);
        }
        return instance;
    }

    public SGPrivacyDialog(Activity activity) {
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

    public SGPrivacyDialog setNextClickEvent(ClickEvent event) {
        return this;
    }

    public SGPrivacyDialog setExitEvent(ClickEvent event) {
        return this;
    }

    public interface ClickEvent {
        void onNext();
    }
}
