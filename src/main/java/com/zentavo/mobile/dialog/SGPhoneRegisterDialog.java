/*
 * Registers an account by phone number on top of the account-registration dialog, reusing its
 * password field, agreement checkbox and result handling. Tapping the get-code view validates the
 * number, sends the code request on a worker thread and reports the outcome on the UI thread.
 * Registering is reached through the parent's onClick, so the agreement box must already be ticked
 * before register() runs. The server reply goes to the parent's onSGRequestFinished, which logs in
 * with the returned username and the typed password.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.PhoneFormatCheckUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;

import org.json.JSONObject;

/**
 * 手机号注册：手机号、验证码（/sdk/user/regPhoneCode）、密码 → /sdk/user/regPhone，
 * 成功后同账号注册一样用新账号（服务器给的用户名）登录。
 */
public class SGPhoneRegisterDialog extends SGRegisterDialog {

    /**
     * Separate from the parent's cached instance. It is created once with the first Activity
     * passed, and later calls return that same object.
     */
    private static SGPhoneRegisterDialog instance;

    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;

    public static SGPhoneRegisterDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGPhoneRegisterDialog(activity);
        }
        return instance;
    }

    public SGPhoneRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int layout() {
        return SGR.layout.sg_phone_register;
    }

    @Override
    protected String title() {
        return "手机注册";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mPhone = (EditText) view.findViewById(SGR.id.edt_phone_number);
        mCode = (EditText) view.findViewById(SGR.id.edt_phone_code);
        mGetCode = (TextView) view.findViewById(SGR.id.text_get_phone_code);
        // Only this view is routed here. The back button, the checkbox and the submit button keep
        // the listeners the parent's initView set.
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCode) {
            // The number is trimmed before validation, so surrounding spaces do not fail the
            // format check.
            getCode(mPhone.getText().toString().trim());
        } else {
            super.onClick(v);
        }
    }

    private void getCode(final String phone) {
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            ToastUtils.toastShow(getContext(), "手机号码格式错误");
            return;
        }
        // The view stays disabled until the reply arrives on the UI thread, so repeated taps
        // cannot send several code requests at once.
        mGetCode.setEnabled(false);
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs on the pool thread, and the toast and setEnabled run back on
                // the UI thread through runOnUiThread.
                final String result = SGLoginControl.getInstance().getRegPhoneCode(getContext(), phone);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetCode.setEnabled(true);
                        try {
                            // If the reply is not JSON or lacks code or msg, the exception branch
                            // shows the generic network error instead.
                            JSONObject json = new JSONObject(result);
                            ToastUtils.toastShow(getContext(), json.getInt("code") == 0 ? "验证码发送成功" : json.getString("msg"));
                        } catch (Exception e) {
                            ToastUtils.toastShow(getContext(), SGR.string.sg_network_error);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void register() {
        final String phone = mPhone.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        // The password is not trimmed, unlike the phone and code, so a leading or trailing space
        // counts toward the 6-character minimum.
        final String password = mPassword.getText().toString();
        // The checks run in order and only the first failure is shown. For example, an invalid
        // number with an empty code reports only the number.
        if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
            ToastUtils.toastShow(getContext(), "请输入正确的手机号码！");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.toastShow(getContext(), "请输入验证码！");
        } else if (password.length() < 6) {
            ToastUtils.toastShow(getContext(), SGR.string.sg_password_null);
        } else {
            // The result comes back to onSGRequestFinished on this dialog, which is inherited from
            // SGRegisterDialog.
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // registerByPhone 读的顺序：手机号、密码、验证码
                    SGLoginControl.getInstance().startphoneregister(getContext(), phone, password, code, "flagRegister", SGPhoneRegisterDialog.this);
                }
            });
        }
    }
}
