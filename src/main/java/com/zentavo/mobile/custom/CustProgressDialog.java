/*
 * Keeps one shared loading dialog in a static field: getInstance with context, theme and message
 * creates or reuses it per owner activity, the no-argument getInstance reads it, and cleanInstance
 * clears it. When shown, the dialog fills a small transparent window with a LoadingView and closes
 * itself once its window loses focus.
 */
package com.zentavo.mobile.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;

public class CustProgressDialog extends Dialog{
    private String message;

    /**
     * Null until the creating getInstance runs, and null again after cleanInstance.
     */
    private static CustProgressDialog custProgressDialog = null;

    public CustProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The first call, and a call from another activity than the held dialog's, creates the dialog.
     * Later calls from the same activity return that same dialog and ignore their theme and msg.
     */
    public static CustProgressDialog getInstance(Context context, int theme, String msg) {
        // A context that is not an Activity leaves the owner null, so the inequality holds and
        // each such call builds a new dialog.
        if (custProgressDialog == null || custProgressDialog.getOwnerActivity() != context) {
            custProgressDialog = new CustProgressDialog(context, theme, msg);
        }
        return custProgressDialog;
    }

    /**
     * Never creates a dialog, so it returns null before the first creating call or after
     * cleanInstance.
     */
    public static CustProgressDialog getInstance() {
        return custProgressDialog;
    }

    private static final String TAG = CustProgressDialog.class.getName();

    /**
     * Only drops the reference; a dialog that is still showing is not dismissed here.
     */
    public static void cleanInstance() {
        if (custProgressDialog != null) {
            custProgressDialog = null;
        }
    }

    public CustProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustProgressDialog(Context context){
        super(context);
    }

    public CustProgressDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        message = msg;
        // getInstance compares against the owner set here to decide whether to reuse the dialog.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new LoadingView(getContext()));

        // The window is 30 by 30 after ImageUtils.dip2px, and the transparent background leaves
        // only the content view visible.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ImageUtils.dip2px(getContext(), 30);
        p.height = ImageUtils.dip2px(getContext(), 30);
        getWindow().setAttributes(p);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SGLog.i(TAG, "onWindowFocusChanged");
        // Gaining focus returns with no further work; losing focus dismisses the dialog if it is
        // showing.
        if (hasFocus) {
            return;
        } else {
            if (isShowing()){
                dismiss();
            }
        }
        super.onWindowFocusChanged(hasFocus);

    }
}
