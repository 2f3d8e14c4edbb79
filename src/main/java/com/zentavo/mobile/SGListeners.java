/*
 * Declares the callback interfaces that other classes implement and pass around as listeners, each
 * with exactly one method. Some pass a flag, a status code, a dialog with its button index, a
 * timer, or a notice, gift or untyped payload, and the rest take no arguments.
 */
package com.zentavo.mobile;

import android.content.DialogInterface;

import com.zentavo.sdk.net.model.GiftFragmentJBean;
import com.zentavo.sdk.net.model.MsgFragmentJBean;

import java.util.Timer;

public class SGListeners {
    public interface OnRunOnBackGroundListener {
        void onRunOnBackGroundListener(boolean onBackGround);
    }

    public interface OnClickKindChooseListener {
        void onClickKindChooseListener();
    }

    public interface OnLogoutFinishListener {
        void onLogoutFinishListener(int status);
    }

    public interface OnSureDownLoadListener {
        void onSureDownLoadListener();
    }

    public interface OnViewAttachedToWindowListener {
        void onviewattachedtowindowlistener(boolean is_attached);
    }

    /**
     * The dialog and which arguments match DialogInterface.OnClickListener.onClick, so a button
     * click can be forwarded unchanged; OnDialogCencalListener has the same shape for the other
     * button.
     */
    public interface OnDialogSureListener {
        void onDialogSureListener(DialogInterface dialog,int which);
    }

    public interface OnDialogCencalListener {
        void onDialogCencalListener(DialogInterface dialog,int which);
    }

    public interface OnChangePwdUsePhoneListener {
        void onChangePwdUsePhoneListener();
    }

    /**
     * SGLoginControl.doLogin calls this only after the server answers code 0 and loginSuccess has
     * stored the session, and before the handler gets its success message. When the login runs
     * through LoginThread, it fires on that background thread, so implementations must not touch
     * views directly.
     */
    public interface OnLoginSendListener {
        void onLoginSendListenr();
    }

    /**
     * 实现1秒维护监听器
     */
    public interface OnOneSecondPassListener {
        //供外界回调的方法
        void onOneSecondPassListener(Timer oneSecondTimer);
    }

    public interface OnPayFinishListener {
        //供外界回调的方法
        void onPayFinishListener(int status);
    }

    /**
     * 点击弹窗关闭时的维护监听器
     */
    public interface OnPopupMissListener {
        //供外界回调的方法
        void onPopupMissListener();
    }

    public interface OnGetNoticeListener {
        void onGetNoticeListener(MsgFragmentJBean msgFragment);
    }

    /**
     * 定义一个礼包接口回调
     */
    public interface OnGiftDatasRefreshListener {
        void onGiftDatasRefreshListener(GiftFragmentJBean giftFragment);
    }

    public interface OnBindPhoneSucListener {
        void onBindPhoneSucListener();
    }
    public interface OnMsgDatasRefreshListener{
        void onMsgDatasRefreshListener(Object callback);
    }

    /**
     * 新建fcm监听
     */
    public interface OnFcmSucListener{
        void onFcmSucListener();
    }

}
