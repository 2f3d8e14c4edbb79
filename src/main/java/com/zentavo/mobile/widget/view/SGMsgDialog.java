package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGMsgDialog extends SGSmallDialog {

    private static SGMsgDialog instance;

    public static SGMsgDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGMsgDialog(activity);
        }
        return instance;
    }

    public SGMsgDialog(Activity activity) {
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
}
