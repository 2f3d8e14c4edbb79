/*
 * Shows a notice message with one confirm button whose label and action depend on tipType. Each
 * constructor takes the dialog to return to: a small dialog to reshow, or a personal center dialog
 * whose fragment tipType is shown. The result flag decides in dismiss whether to return there.
 * Back leaves it true, so the previous dialog comes back. Confirm sets it false, then sends
 * HANDLER_PROVE_FCM for type 1 or HANDLER_BIND_PHONE for type 0 to the handler.
 */
package com.zentavo.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.personal.PersonalCenterDialog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.Util;

public class SGTipDialog extends SGSmallDialog {

    /**
     * Types 0, 1 and 2 are handled. For any other value, the button keeps its layout label and
     * confirm only closes the dialog.
     */
    private int tipType = 0;
    private ImageView mBackImg;
    private ImageView mLogo;

    private String msg;
    private Handler handler;
    /**
     * Starts true, so any close other than confirm returns to the originating dialog.
     */
    boolean result = true;// dialog关闭时判断标符

    private SGSmallDialog smallDialog;
    private PersonalCenterDialog personalCenterDialog;

    public SGTipDialog(Activity activity,  String msg,
                       Handler handler, int tipType, SGSmallDialog smallDialog) {

        super(activity, SGR.style.sg_LoginDialog_red);
        this.msg = msg;
        this.handler = handler;
        this.tipType = tipType;
        this.smallDialog = smallDialog;

    }

    public SGTipDialog(Activity activity, String msg,
                       Handler handler, int tipType, PersonalCenterDialog personalCenterDialog) {
        super(activity, SGR.style.sg_LoginDialog_red);
        this.msg = msg;

        this.handler = handler;
        this.tipType = tipType;
        this.personalCenterDialog = personalCenterDialog;

    }


    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_tip_dialogfragment, null);
    }

    @Override
    protected void initView(View view) {
        mBackImg = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // Same view as mBackImg. This call replaces the earlier listener, so back sets result to
        // true before closing.
        view.findViewById(SGR.id.sg_dialog_title_bar_button_left)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        result=true;
                        dismiss();
                    }
                });
    }

    @Override
    public void dismiss() {
        // Each constructor sets only one of the two return targets.
        if (smallDialog != null&&result) {
            smallDialog.show();
        }
        if (personalCenterDialog != null&&result) {
            // tipType also picks the fragment to show in the personal center.
            personalCenterDialog.showFragment(tipType);
        }
        super.dismiss();
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(),mLogo,view,"通 知");
        TextView tipStr = (TextView) view.findViewById(SGR.id.sg_tip_dialogfragment_msg);
        tipStr.setText(msg);

        Button btn = (Button) view.findViewById(SGR.id.sg_tip_dialogfragment_confirm_btn);
        if(tipType==1){
            btn.setText("立刻认证");
        }
        if (tipType==2){
            btn.setText("确定");
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared before dismiss so the originating dialog is not reshown while the
                // handler acts.
                result=false;
                dismiss();
                if (tipType == 1) {
                    Message msgnew = new Message();
                    msgnew.what = Constants.HANDLER_PROVE_FCM;
                    handler.sendMessage(msgnew);
                }
                else if (tipType == 0) {
                    Message msgnew = new Message();
                    msgnew.what = Constants.HANDLER_BIND_PHONE;
                    handler.sendMessage(msgnew);
                }else if (tipType == 2) {
                    dismiss();
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
