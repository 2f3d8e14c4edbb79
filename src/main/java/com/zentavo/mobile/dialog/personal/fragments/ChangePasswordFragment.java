/*
 * Changes the account password with an SMS code sent to the phone number stored in the session.
 * The get-code link starts a 60-second countdown and requests a code on the thread pool. The
 * confirm button validates the three fields, then toChangePwd sends the user name, phone, code and
 * new password with the flag "flagChangePassword". Both answers arrive in onSGRequestFinished,
 * which branches on the flag: a change result clears the fields, a code result only shows a toast,
 * and any other flag is parsed as JSON. The masked bound-number label is filled in initView and
 * refreshed in update from the session.
 */
package com.zentavo.mobile.dialog.personal.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.dialog.personal.BaseFragment;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.CommenHttpResult;

import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements SGRequestCallback {

    private EditText mNewPwdEdit, mConfirmPwdEdit;
    private Button mConfirmBtn;
    private TextView getCodeText, phoneNumberText;
    private EditText codeEdt;
    /**
     * Only toChangePwd sets this guard, but every answer clears it, including answers to the code
     * request.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;

    public ChangePasswordFragment() {

    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState, ViewGroup container) {
        return inflater.inflate(SGR.layout.sg_personal_change_pwd, null, false);
    }

    @Override
    public void initView(View view) {
        mNewPwdEdit = (EditText) view.findViewById(SGR.id.sg_changepwd_new_pwd);
        mConfirmPwdEdit = (EditText) view.findViewById(SGR.id.sg_changepwd_confirm_pwd);
        mConfirmBtn = (Button) view.findViewById(SGR.id.sg_changepwd_confirm_btn);
        getCodeText = (TextView) view.findViewById(SGR.id.sg_setpwd_get_code);
        codeEdt = view.findViewById(SGR.id.sg_setpwd_phone_code_dialog);
        phoneNumberText = (TextView) view.findViewById(SGR.id.text_bind_phone);
        String phoneNum = SGBaseInfo.gSessionObj.getPhoneNum();

        // Keeps the first three and last four characters and masks the middle; for example,
        // "12345678901" becomes "123****8901".
        String boundPhoneText = String.format("已绑定手机号：%s", phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
        phoneNumberText.setText(boundPhoneText);

        mConfirmBtn.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    @Override
    public void update(View view) {
        // This is read again on each later start, so a number bound meanwhile, for example on the
        // binding page, appears here.
        String phoneNum = SGBaseInfo.gSessionObj.getPhoneNum();

        String boundPhoneText = String.format("已绑定手机号：%s", phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length()));
        if (phoneNumberText != null)
            phoneNumberText.setText(boundPhoneText);
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmBtn) {
            String code = codeEdt.getText().toString().trim();
            String newPwd = mNewPwdEdit.getText().toString().trim();
            String confirmPwd = mConfirmPwdEdit.getText().toString().trim();

            // Length must be 6 to 18 characters after trimming, and the confirm field must match.
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.toastShow(getActivity(), "新密码不能为空");
                return;
            } else if (newPwd.length() < 6) {
                ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
                return;
            } else if (newPwd.length() > 18) {
                ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
                return;
            } else if (!newPwd.equals(confirmPwd)) {
                ToastUtils.toastShow(getActivity(), "两次输入的新密码不一致");
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
                return;
            }

            toChangePwd(getActivity(), code, newPwd);
        } else if (v == getCodeText) {
            // The link becomes clickable again only when the timer's onFinish runs.
            timer.start();
            getCodeText.setEnabled(false);
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The code goes to the session's phone with an empty first argument. The
                    // "getCode" flag is the value the second branch of onSGRequestFinished
                    // matches.
                    SGLoginControl.getInstance().doFindPasswordCode(getContext(), "", SGBaseInfo.gSessionObj.getPhoneNum(),"getCode",ChangePasswordFragment.this);
                }
            });
        }

    }

    private void toChangePwd(final Context context, final String code, final String newpassword) {
        if (isChanging) {
            return;
        }
        isChanging = true;
        // Each change request creates a new dialog, and onSGRequestFinished cancels it through
        // this field.
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog, getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();

        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The "flagChangePassword" string is the value the first branch of
                // onSGRequestFinished compares the flag against.
                SGLoginControl.getInstance().findPwdAndChangePwd(context, SGBaseInfo.gSessionObj.getUname(), SGBaseInfo.gSessionObj.getPhoneNum(), code, "flagChangePassword", newpassword,ChangePasswordFragment.this);
            }
        });

    }

    @Override
    public void onSGRequestFinished(String flag, Object data) {
        // The dialog and guard are reset for every flag, including getCode answers, which opened
        // no dialog.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;
        if (flag.equals("flagChangePassword")) {
            CommenHttpResult commenHttpResult = (CommenHttpResult) data;
            if (commenHttpResult.getCode() == 0) {
                // On success all three fields are cleared, so the new password does not stay on
                // screen. The UI work is posted to the saved activity's thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNewPwdEdit.setText("");
                        mConfirmPwdEdit.setText("");
                        codeEdt.setText("");
                        ToastUtils.toastShow(mActivity, "密码修改成功！");
                    }
                });
            } else {
                String err = commenHttpResult.getMsg();
                if (!TextUtils.isEmpty(err)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(mActivity, err);
                        }
                    });
                }
            }
        } else if (flag.equals("getCode")) {
            CommenHttpResult commenHttpResult = (CommenHttpResult) data;
            if (commenHttpResult.getCode() == 0) {
                ToastUtils.toastShow(mActivity, "验证码发送成功");
            } else {
                String err = commenHttpResult.getMsg();
                if (!TextUtils.isEmpty(err)) {
                    ToastUtils.toastShow(mActivity, err);
                }
            }
        } else {
            // Any other flag treats data as a JSON string with "code" and "msg". On code 0, the
            // stored "loginAccounts" history is passed through Util.changeHistoryPwd for the
            // current user and saved back. Parse errors are printed and otherwise ignored.
            try {
                SGLog.i("password changed success");
                JSONObject json = new JSONObject(data.toString());
                int code = json.getInt("code");
                if (code == 0) {
                    ToastUtils.toastShow(getActivity(), "修改密码成功");
                    String uname = SGBaseInfo.gSessionObj.getUname();
                    String loginAccount = ImageUtils.getStringKeyForValue(getContext(), "loginAccounts");
                    loginAccount = Util.changeHistoryPwd(loginAccount,uname);
                    ImageUtils.setSharePreferences(getContext(),"loginAccounts",loginAccount);
                    // Turns off the "zentavo_login" preference after the password changes.
                    ImageUtils.setSharePreferences(getActivity(), "zentavo_login", false);

                } else {
                    String err = json.getString("msg");
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtils.toastShow(getActivity(), err);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A 60-second countdown that ticks every second. For example, 12,800 ms remaining shows
     * "12秒后重试".
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeText.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            getCodeText.setEnabled(true); //可以点击
            getCodeText.setText("获取验证码");
        }
    };
}
