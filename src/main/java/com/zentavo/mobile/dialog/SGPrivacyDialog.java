/*
 * Shows the privacy-policy prompt, which cannot be dismissed except through its two buttons, and
 * reports the choice through callbacks set in builder style. Agreeing sets the global agreement
 * flag before closing and calling the next callback. Exiting only closes and calls the exit
 * callback.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.status.SGBaseInfo;

/**
 * 首次打开时的隐私政策弹窗：同意继续，不同意退出。
 */
public class SGPrivacyDialog extends SGSmallDialog {

    private ClickEvent nextEvent;
    private ClickEvent exitEvent;

    public SGPrivacyDialog(Activity activity) {
        super(activity);
        // Back and outside taps cannot close it, so the user must choose one of the two buttons.
        setCancelable(false);
    }

    public static SGPrivacyDialog getInstance(Activity activity) {
        // Each call builds a new dialog. Both callbacks must be set before a button is tapped,
        // because the click handlers call them without a null check.
        return new SGPrivacyDialog(activity);
    }

    public SGPrivacyDialog setNextClickEvent(ClickEvent event) {
        nextEvent = event;
        return this;
    }

    public SGPrivacyDialog setExitEvent(ClickEvent event) {
        exitEvent = event;
        return this;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_privacy_dialog, null);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(SGR.id.sg_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismissing and calling the callback, so the callback
                // already sees consent. The exit path leaves the flag untouched.
                SGBaseInfo.gAllowAgreement = true;
                dismiss();
                nextEvent.onNext();
            }
        });
        view.findViewById(SGR.id.sg_privacy_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitEvent.onNext();
            }
        });
    }

    @Override
    protected void update(View view) {
    }

    public interface ClickEvent {
        void onNext();
    }
}
