package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGSmallDialog;

// SKELETON: filled in by its area's work
public class SGHongbaoDialog extends SGSmallDialog {

    private static SGHongbaoDialog instance;

    public static SGHongbaoDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGHongbaoDialog(activity);
        }
        return instance;
    }

    public SGHongbaoDialog(Activity activity) {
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

    public interface WeixinCallBack {
        void weixinCallback();

        void cancleWeixinBang();
    }
}
