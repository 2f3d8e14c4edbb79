/*
 * Personal-center dialog for the logged-in account. It offers password change, phone binding, the
 * Fcm check, a voucher page and logout. initView wires the clicks. update fills the account name
 * and the Fcm state from SGBaseInfo.gSessionObj. onAttachedToWindow fills the phone-binding state
 * and shows a bind-phone tip at most once per day. The isBack flag decides whether dismiss reopens
 * sHongbaoDialog: plain close, back and outside touch set it true, while each path that hands over
 * to another dialog sets it false first. The dialog passes itself to the child dialogs as the
 * bind-phone and Fcm success listener, so those callbacks can mark a state as done here.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.ZentaVoCallBackListener;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.dialog.SGFloatMenuDialog;
import com.zentavo.mobile.dialog.SGHongbaoDialog;
import com.zentavo.mobile.dialog.SGVoucherDialog;
import com.zentavo.mobile.dialog.common.SGTipDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;

import java.util.Date;

public class SGHomeDialog extends SGSmallDialog implements SGListeners.OnBindPhoneSucListener,SGListeners.OnFcmSucListener{

    private ImageView mLogo, mBackBtn, mCloseBtn;
    private TextView mAccountText;
    private LinearLayout mChangePwdLayout;
    private LinearLayout mBindPhoneLayout;
    private LinearLayout mFcmLayout;
    private TextView mbindPhoenStatus;
    private TextView mFcmStatus;
    private TextView myVoucherText;
    private Button mLogoutBtn;
    private SGHongbaoDialog sHongbaoDialog;
    private static SGHomeDialog instance;
    /**
     * True means the next dismiss is a plain close that reopens sHongbaoDialog. False means
     * another dialog takes over and nothing is reopened.
     */
    private boolean isBack = true;

    public SGHomeDialog(Activity context, SGHongbaoDialog sHongbaoDialog) {
        super(context);
        this.sHongbaoDialog = sHongbaoDialog;
    }

    /**
     * The red-packet dialog passed here is used only when a dialog is created (first call, or a
     * call from another Activity); later calls keep the original one.
     */
    public static SGHomeDialog getInstance(Activity context, SGHongbaoDialog sHongbaoDialog) {
        if (instance == null || instance.getActivity() != context) {
            instance = new SGHomeDialog(context, sHongbaoDialog);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(SGR.layout.sg_homepage, null);
        SGLog.i("onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        SGLog.i("oooooooo");
        mLogo = view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mLogoutBtn = view.findViewById(SGR.id.sg_logout_account);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        mAccountText = view.findViewById(SGR.id.sg_current_account);
        mChangePwdLayout = view.findViewById(SGR.id.sg_personal_center_changepwd_layout);
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = view.findViewById(SGR.id.sg_personal_center_changebindphone_layout);
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = view.findViewById(SGR.id.sg_personal_center_fcm_layout);
        mFcmLayout.setOnClickListener(this);

        mbindPhoenStatus = view.findViewById(SGR.id.sg_personal_center_changebindphone_status);
        mFcmStatus = view.findViewById(SGR.id.sg_personal_center_fcm_status);
        myVoucherText = view.findViewById(SGR.id.text_my_voucher);
        mCloseBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        myVoucherText.setOnClickListener(this);
        // A stored switchMyCoupon of 1 shows the voucher entry; any other value hides it. update
        // repeats this check on every refresh.
        if(ImageUtils.getIntKeyForValue(getContext(),"switchMyCoupon")==1){//获取本地是否有配置优惠券信息
            myVoucherText.setVisibility(View.VISIBLE);
        }else{
            myVoucherText.setVisibility(View.GONE);
        }
    }

    //个人中心里面我的优惠券
    private void myVoucher(){
        SGLog.i("我的优惠券");
        String params = Util.getCommonParams(getContext());
        // The URL is the domain, the coupon path ending in "?", then the common query parameters.
        String site = SGUtils.getInstance().getZentavoDomain() + "/sdk/coupon/h5MyCoupon?";
        SGVoucherDialog.getInstance(getActivity(),(site+params),null).show();
    }

    @Override
    public void update(View view) {
        if (SGBaseInfo.gSessionObj != null) {
            mAccountText.setText(SGBaseInfo.gSessionObj.getUname());
            // An age above zero counts as verified, and the row is disabled so SGFcmDialog cannot
            // be opened again.
            if (SGBaseInfo.gSessionObj.getAge() > 0) {
                mFcmStatus.setText("已认证");
                mFcmLayout.setClickable(false);
                mFcmLayout.setEnabled(false);
                mFcmLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_gray_bg_round_bang));
            } else {
                mFcmStatus.setText("（未认证）");
                mFcmLayout.setClickable(true);
                mFcmLayout.setEnabled(true);
                mFcmLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_white_bg_round));
            }
        } else {
            // Without a session only the toast appears; the text views keep whatever they held.
            ToastUtils.toastShow(getActivity(), "请先登录");
        }
        SGLog.i("v2.1.1xxx");
        if(ImageUtils.getIntKeyForValue(getContext(),"switchMyCoupon")==1){//获取本地是否有配置优惠券信息
            myVoucherText.setVisibility(View.VISIBLE);
        }else{
            myVoucherText.setVisibility(View.GONE);
        }
        Util.setLogo(getActivity(), mLogo, view, "个人中心");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a session update has already shown its login toast.
        if (SGBaseInfo.gSessionObj == null) {
            return;
        }
        String uname = SGBaseInfo.gSessionObj.getUname();
        mAccountText.setText(uname + "");
        // Only the value "1" counts as bound. The change-password check below instead rejects only
        // "0".
        if (SGBaseInfo.gSessionObj.getBindPhone().equals("1")) {
            mbindPhoenStatus.setText("已绑定");
            mBindPhoneLayout.setClickable(false);
            mBindPhoneLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_gray_bg_round_bang));
        } else {
            mbindPhoenStatus.setText("（未绑定）");
            mBindPhoneLayout.setClickable(true);
            mBindPhoneLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_white_bg_round));
            String notBindTipsTime = ImageUtils.getStringKeyForValue(getActivity(), "zentavo_not_bind_last_time_" + uname);
            // Whole days since the epoch. For example, 1,000,000,000,000 ms divided by 86,400,000
            // gives day 11574.
            String currentTime = new Date().getTime() / (1000 * 60 * 60 * 24) + "";
            // An empty stored day means the tip was never shown, so it is recorded and shown.
            // Otherwise it is shown again only once the day number has grown, which keeps it to at
            // most once per day for each user name.
            if (!notBindTipsTime.equals("")) {
                // 判断是否已过一天
                if (Long.valueOf(currentTime) - Long.valueOf(notBindTipsTime) > 0) {
                    ImageUtils.setSharePreferences(getActivity(), "zentavo_not_bind_last_time_" + uname, currentTime);
                    // dialog() opens the tip and then closes this dialog with isBack false.
                    dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！", 0);
                }
            } else {
                ImageUtils.setSharePreferences(getActivity(), "zentavo_not_bind_last_time_" + uname, currentTime);
                dialog(getActivity(), "您的账号尚未绑定手机，忘记密码或者被盗时将无法通过手机找回密码！", 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Marks the close as a back-close before onTouchOutside runs, so a dismiss from there
        // reopens sHongbaoDialog.
        if (isOutOfBounds(getContext(), event)) {
            isBack = true;
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the window bounds. With slop 8 and a decor width of 600, x from -8 to
        // 608 still counts as inside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View v) {
        SGLog.i("onclick");
        if (v == myVoucherText){//我的优惠券
            myVoucher();
        }else if (v == mCloseBtn) {
            isBack = true;
            if (instance != null) {
                instance.dismiss();
            }
        } else if (v == mBackBtn) {
            isBack = true;
            dismiss();
        } else if (v == mLogoutBtn) {
            // The early return in showProgressDialog keeps repeated taps from stacking progress
            // dialogs.
            showProgressDialog(getActivity(), "正在切换账号，请稍后...");
            SGAPI.getInstance().logout(getActivity(), new ZentaVoCallBackListener.OnCallbackListener() {
                @Override
                public void callback(final int code) {
                    hideProgressDialog(getActivity());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // -81: 注销成功
                            if (code == NetReturnCode.LOGOUT_ACCOUNT_SUCCESS){
                                // Only the success code tears down the float view, but the
                                // login-process listener receives every code.
                                SGNewFloatView.getInstance().onDestroyFloatView();
                            }
                            if (ZentaVoCallBackListener.mOnLoginProcessListener != null) {
                                ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(code);
                            }
                            // These stored login flags are reset whatever code came back.
                            ImageUtils.setSharePreferences(getActivity(), "SG_COM_PLATFORM_SUCCESS", false);
                            ImageUtils.setSharePreferences(getActivity(), "zentavo_login", false);
                            ImageUtils.setSharePreferences(getActivity(), "isFastReg", false);
                            // Logout must not bring back sHongbaoDialog, so the flag is cleared
                            // before dismissing.
                            isBack = false;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });

                            if (SGFloatMenuDialog.getInstance(getActivity())!= null) {
                                SGFloatMenuDialog.getInstance(getActivity()).dismiss();
                            }
                        }
                    });

                }
            });
        } else if (v == mChangePwdLayout) {
            // Changing the password requires a session and a bound phone; the value "0" means no
            // phone is bound.
            if (SGBaseInfo.gSessionObj == null) {
                ToastUtils.toastShow(getActivity(), "请先登录");
            } else if (SGBaseInfo.gSessionObj.getBindPhone().equals("0")) {
                ToastUtils.toastShow(getActivity(), "请先绑定手机！");
            } else {
                // Setting isBack to false before dismissing keeps sHongbaoDialog from appearing
                // over the change-password dialog.
                isBack = false;
                SGChangePwdDialog.getInstance(getActivity(), this).show();
                dismiss();
            }

        } else if (v == mBindPhoneLayout) {
            isBack = false;
            // Passing this lets the binding dialog call onBindPhoneSucListener when binding
            // succeeds.
            SGBindingPhoneDialog.getInstance(getActivity(), this).show();
            dismiss();
        } else if (v == mFcmLayout) {
            isBack = false;
            // Passing this lets the Fcm dialog call onFcmSucListener when verification succeeds.
            SGFcmDialog.getInstance(getActivity(), this).show();
            dismiss();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-cancel on resets isBack to true; turning it off leaves the flag as it
        // was.
        if (cancel) {
            isBack = true;
        }
    }

    /**
     * Given to SGTipDialog. HANDLER_BIND_PHONE opens the binding dialog, and returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Constants.HANDLER_BIND_PHONE) {
                SGBindingPhoneDialog.getInstance(getActivity(), SGHomeDialog.this).show();
            }
            return false;
        }
    });
    /**
     * Non-null exactly while a progress dialog opened here is showing; hideProgressDialog clears
     * it.
     */
    private CustProgressDialog loadingDialog = null;

    private void showProgressDialog(final Activity activity, String message) {
        if (loadingDialog != null)
            return;
        // Neither back nor an outside touch can close it, so only hideProgressDialog removes it.
        loadingDialog = new CustProgressDialog(activity, android.R.style.Theme_Dialog, message);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        loadingDialog.show();
    }

    private void hideProgressDialog(Activity activity) {
        if (loadingDialog == null)
            return;
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    @Override
    public void dismiss() {
        // isBack is read when the runnable runs. Called on the UI thread, runOnUiThread runs it at
        // once, so sHongbaoDialog is shown before super.dismiss.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sHongbaoDialog != null && isBack) {
                    sHongbaoDialog.show();
                }
            }
        });
        super.dismiss();
    }

    /**
     * Shows the tip with this dialog's handler, then closes this dialog without reopening
     * sHongbaoDialog.
     */
    private void dialog(Activity activity, String tipContent, int tipType) {
        SGTipDialog dialog = new SGTipDialog(activity, tipContent, handler, tipType, this);
        dialog.show();
        isBack = false;
        dismiss();
    }

    @Override
    public void onBindPhoneSucListener() {
        mbindPhoenStatus.setText("已绑定");
        mBindPhoneLayout.setClickable(false);
        mBindPhoneLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_gray_bg_round_bang));
    }

    @Override
    public void onFcmSucListener() {
        // Returns quietly when the views have not been found yet, because initView has not run.
        if(mFcmLayout==null||mFcmStatus==null){
            return;
        }
        SGLog.i("已认证222");
        mFcmStatus.setText("已认证");
        mFcmLayout.setClickable(false);
        mFcmLayout.setEnabled(false);
        mFcmLayout.setBackground(getActivity().getResources().getDrawable(SGR.drawable.sg_gray_bg_round_bang));
    }
}
