/*
 * Gives dialogs a fixed life cycle: onCreate inflates the subclass's layout through the owning
 * activity, fills the window with it, calls initView then update, and registers the dialog with
 * SGGUIConcrete. show registers again and dismiss unregisters, so a dialog receives broadcast data
 * through OnDataUpdate only between show and dismiss. notifyData sends data to every registered
 * observer, this dialog included.
 */
package com.zentavo.mobile.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;

/**
 * Dialog基类
 *
 */
public abstract class SGDialog extends Dialog implements SGGUIObserver,
        SGRequestCallback, OnClickListener {

    /**
     * True until the window first attaches; while true, show leaves the first update to onCreate
     * so it doesn't run twice.
     */
    private boolean isInit = true;

    private View currentView;

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Must return the dialog's root view; onCreate inflates it with the activity's inflater and
     * sets it as content at full width and height.
     */
    protected abstract View bindLayout(LayoutInflater mInflater,
                                       Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void update(View view);

    @Override
    public void onSGRequestFinished(String id, Object o) {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        LayoutInflater mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentView = bindLayout(mLayoutInflater, savedInstanceState);
        // remove titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(currentView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // initView runs once here, before update; update also runs again on later shows, so
        // one-time setup belongs in initView.
        initView(currentView);
        update(currentView);

        Util.applyDialogCompat(this);
        // Registered by class name, so a second dialog of the same class replaces this one in the
        // registry.
        SGGUIConcrete.addObserver(this);
    }

    public SGDialog(Activity mActivity) {
        super(mActivity);
        activity = mActivity;
    }

    /**
     * Set by both constructors; onCreate needs it to get the inflater.
     */
    private Activity activity;

    public SGDialog(Activity mActivity, int theme) {
        super(mActivity, theme);
        activity = mActivity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes by class name, so it also drops another instance of the same class if that one
        // was registered last.
        SGGUIConcrete.removeObserver(this);
    }

    @Override
    public void notifyData(Object o) {
        SGGUIConcrete.notifyData(o);
    }

    @Override
    public void OnDataUpdate(Object o) {

    }

    /**
     * After the first attach, each later show() calls update again, so a reused dialog shows fresh
     * data. Each show registers the dialog again, as dismiss unregisters it.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isInit = false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        super.show();
        SGGUIConcrete.addObserver(this);
        if (!isInit) {
            update(currentView);
        }
    }

}
