/*
 * Asks the user to confirm leaving the game. initView finds the two buttons and the logo, and
 * update attaches their listeners, so initView must run first. Confirm calls the channel's
 * exitGame only when the exitGame switch is open, then closes the dialog and reports the exit
 * success code to the listener; cancel only closes the dialog.
 */
package com.zentavo.mobile.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.utils.SGChannels;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.Util;

/**
 * 退出界面
 */
public class SGExitDialog extends SGSmallDialog {

    /**
     * Called without a null check when the user confirms, so it must not be null.
     */
    private SGExitListener mExitListener;

    public SGExitDialog(Activity activity, SGExitListener exitListener) {
        super(activity);
        mExitListener = exitListener;
    }

    private Button mBtnExitSure;
    private Button mBtnExitCancel;
    private ImageView mLogo;

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_exit_fragment, null);
    }

    @Override
    protected void initView(View view) {
        mBtnExitSure = (Button) view.findViewById(SGR.id.sg_exit_sure);
        mBtnExitCancel = (Button) view.findViewById(SGR.id.sg_exit_cencal);
        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), mLogo, view, "提 示");
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The channel exit hook runs only when the exitGame feature switch is on for this
                // activity.
                if( SGUtils.getInstance().isOpen(getActivity(),"exitGame")){
                    SGChannels.getInstance(getActivity()).exitGame();
                }

                dismiss();
                // The listener is told about the exit after the dialog has been dismissed.
                mExitListener.exitSuccess(NetReturnCode.EIXT_SUCCESS);
            }
        });
        mBtnExitCancel = (Button) view.findViewById(SGR.id.sg_exit_cencal);
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Callback told that the user confirmed exit, with the result code.
     */
    public interface SGExitListener {
        public void exitSuccess(int resultcode);
    }
}
