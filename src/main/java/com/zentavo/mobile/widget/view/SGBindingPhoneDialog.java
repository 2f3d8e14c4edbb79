/*
 * Binds a phone number to the session account in two server round trips: a code request (type 1)
 * started from the underlined text link, then a bind request (type 2) started from the button with
 * the entered code. Both go through toGetBinding, which blocks overlapping requests, shows a
 * progress dialog and runs the SGLoginControl call on a pool thread. The result comes back to
 * onSGRequestFinished, which clears the guard and the progress dialog and acts on the type.
 * getInstance keeps one shared dialog, and dismissing it reshows the home dialog when one was
 * given.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.model.CommenHttpResult;

public class SGBindingPhoneDialog extends SGSmallDialog {

    /**
     * Shared dialog from getInstance; back navigation and the bind success path dismiss this
     * instance rather than this.
     */
    private static SGBindingPhoneDialog instance;
    private ImageView mBackBtn, mCloseBtn, mLogo;
    private EditText mphoneEdit, mCodeEdit;
    private TextView mPhoneText;
    private Button mCodeBtn;
    private SGListeners.OnBindPhoneSucListener mOnBindPhoneSucListener;
    /**
     * True from the start of a request until onSGRequestFinished runs, so taps made while a
     * request is pending are dropped.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;
    /**
     * Null when the single-argument constructor is used; every use checks for null first.
     */
    private SGHomeDialog sgHomeDialog;

    public SGBindingPhoneDialog(Activity context) {
        super(context);
    }

    public SGBindingPhoneDialog(Activity context, SGHomeDialog sgHomeDialog) {
        super(context);
        this.sgHomeDialog = sgHomeDialog;
    }

    /**
     * The arguments only matter on the first call; later calls return the cached dialog even when
     * given another activity or home dialog.
     */
    public static SGBindingPhoneDialog getInstance(Activity context, SGHomeDialog sgHomeDialog) {
        if (instance == null) {
            instance = new SGBindingPhoneDialog(context, sgHomeDialog);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(SGR.layout.sg_bindingphone, null);
        SGLog.i("onCreateView");
        return view;
    }

    @Override
    protected void initView(View view) {
        setOnOutSideListener();
        mBackBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mCloseBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mphoneEdit = (EditText) view.findViewById(SGR.id.sg_bindingphone_phone_edit);
        mCodeEdit = (EditText) view.findViewById(SGR.id.sg_bindingphone_code_edit);
        mPhoneText = (TextView) view.findViewById(SGR.id.sg_bindingphone_phone_Btn);
        mPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCodeBtn = (Button) view.findViewById(SGR.id.sg_bindingphone_code_btn);
        mPhoneText.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mCloseBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
    }

    /**
     * Counts down 60 seconds in 1-second ticks and shows the whole seconds left, so with 42000 ms
     * remaining the label reads 42 followed by the retry text; onFinish re-enables the link and
     * restores its label.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneText.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            mPhoneText.setEnabled(true);
            mPhoneText.setText("获取验证码");
        }
    };

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), mLogo, view, "绑定手机");
        ToastUtils.toastShow(getContext(), "请尽快绑定手机，以保证账号安全，获得更好的游戏体验");
    }

    @Override
    public void onClick(View v) {
        // Dismiss also reshows the home dialog, so on this path it is shown twice.
        if (v == mBackBtn) {
            if (sgHomeDialog != null) {
                sgHomeDialog.show();
            }
            if (instance != null) {
                instance.dismiss();
            }
        } else if (v == mPhoneText) {
            String code = mCodeEdit.getText().toString().trim();
            String phone = mphoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                // The countdown and disabled link are set before the request; a failed code
                // request undoes both in onSGRequestFinished.
                timer.start();
                mPhoneText.setEnabled(false);
                // The code field is read but unused on this path, since the type 1 branch of
                // toGetBinding calls getBindingCode without it.
                toGetBinding(getActivity(), phone, code, 1);
            }
        } else if (v == mCodeBtn) {
            String code = mCodeEdit.getText().toString().trim();
            String phone = mphoneEdit.getText().toString().trim();
            // Only the code is checked here; an empty phone number is still sent with the bind
            // request.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
            } else {
                toGetBinding(getActivity(), phone, code, 2);
            }
        }
    }

    private void toGetBinding(final Context context, final String phone, final String code, final int type) {
        if (isChanging) {
            return;
        }
        isChanging = true;
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog, getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();
        // 发起网络请求
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The type is sent as the string "1" or "2", which is what onSGRequestFinished
                // compares to choose its branch.
                if (type == 1) {
                    SGLoginControl.getInstance().getBindingCode(context, phone, type + "", SGBindingPhoneDialog.this);
                } else {
                    SGLoginControl.getInstance().startGetBinding(context, phone, code, type + "", SGBindingPhoneDialog.this);
                }

            }
        });
    }

    @Override
    public void dismiss() {
        if (sgHomeDialog != null) {
            sgHomeDialog.show();
        }
        // Clearing both fields means the reused shared instance opens empty next time.
        mphoneEdit.setText("");
        mCodeEdit.setText("");
        super.dismiss();
    }

    @Override
    public void onSGRequestFinished(String type, Object result) {

        // The guard is cleared before the result is inspected, so any outcome, including a null
        // result, allows a new request.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;
        CommenHttpResult commenResult = (CommenHttpResult) result;
        // A missing result is reported as a network error and nothing else changes.
        if (commenResult == null) {
            Toast.makeText(getActivity(), SGR.string.sg_network_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (commenResult.getCode() == 0) {
            // A sent code only shows a toast; the countdown keeps running so the link stays
            // disabled until it ends.
            if (type.equals("1")) {
                ToastUtils.toastShow(getActivity(), "验证码已发送");
            } else {
                ToastUtils.toastShow(getActivity(), "绑定成功");
                SGBaseInfo.gSessionObj.setBindPhone("1");
                // The phone number is read from the edit field when the response arrives, not from
                // the value that was sent.
                SGBaseInfo.gSessionObj.setPhoneNum(mphoneEdit.getText().toString());
                // The listener call and dismiss are posted to the UI thread because they touch
                // views.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (sgHomeDialog != null) {
                            sgHomeDialog.onBindPhoneSucListener();
                        }
                        if (instance != null) {
                            instance.dismiss();
                        }

                    }
                });
            }
        } else {
            // A failed code request cancels the countdown and restores the link so the user can
            // retry at once; a failed bind leaves the fields as they are.
            if (type.equals("1")) {
                timer.cancel();
                mPhoneText.setEnabled(true);
                mPhoneText.setText("获取验证码");

            }
            if (commenResult.getMsg() != null) {
                ToastUtils.toastShow(getActivity(), commenResult.getMsg());
            }
        }
    }

    @Override
    public void onTouchOutside() {
        // Hides the soft keyboard when the user taps outside the dialog, as registered in
        // initView.
        Util.hideSoftInputForDialogFragment(this, getActivity());
    }
}
