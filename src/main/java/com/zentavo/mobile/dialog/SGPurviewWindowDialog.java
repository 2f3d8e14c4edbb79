/*
 * Shows a non-cancelable explanation before a permission request, with a single confirm button.
 * Confirming dismisses it and then calls the ConfirmEvent set through setOnConfirmEvent.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;

/**
 * 系统权限申请前的说明弹窗，确认后再弹出系统的权限请求。
 */
public class SGPurviewWindowDialog extends SGSmallDialog {

    private ConfirmEvent confirmEvent;

    public SGPurviewWindowDialog(Activity activity) {
        super(activity);
        // Only the confirm button closes it, so the callback runs whenever the dialog goes away.
        setCancelable(false);
    }

    public static SGPurviewWindowDialog getInstance(Activity activity) {
        // This returns a new dialog on each call. A ConfirmEvent must be set before the button is
        // tapped, because the click handler calls it without a null check.
        return new SGPurviewWindowDialog(activity);
    }

    public SGPurviewWindowDialog setOnConfirmEvent(ConfirmEvent event) {
        confirmEvent = event;
        return this;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_purview_window_dialog, null);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(SGR.id.sg_purview_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmEvent.onClick();
            }
        });
    }

    @Override
    protected void update(View view) {
    }

    public interface ConfirmEvent {
        void onClick();
    }
}
