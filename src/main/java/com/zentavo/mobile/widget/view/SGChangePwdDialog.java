/*
 * A password-change dialog that checks the new password with an SMS code sent to the session's
 * bound phone number. initView and update show that number masked. Tapping the code link starts a
 * 60-second countdown and requests a code on the thread pool. Tapping confirm validates the
 * inputs, then toChangePwd sends the change request on the thread pool. Both replies arrive in
 * onSGRequestFinished, keyed by flag, which closes the progress dialog, clears the isChanging
 * guard and shows the outcome. Every dismiss re-shows the home dialog, when there is one, and
 * clears all input fields, so a reused instance opens empty.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.CommenHttpResult;

import org.json.JSONObject;

/**
 * Implementing SGRequestCallback lets this one object receive both the code reply and the change
 * reply, told apart by the flag strings "getCode" and "flagChangePassword".
 */
public class SGChangePwdDialog extends SGSmallDialog  implements SGRequestCallback {

    /**
     * One shared instance per activity. getInstance ignores the home dialog passed in while the
     * activity stays the same.
     */
    private static SGChangePwdDialog instance;

    private ImageView mLogo;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mOldPwdEdit;
    private EditText mNewPwdEdit;
    private EditText mConfirmPwdEdit;
    private TextView getCodeText;
    private Button mConfirmBtn;
    private EditText codeEdt;
    private TextView phoneNumberText;


    /**
     * Blocks a second change request while one is pending; set in toChangePwd and reset in
     * onSGRequestFinished for any flag, so a code reply that arrives mid-change also clears it.
     */
    private boolean isChanging = false;
    /**
     * Dialog to return to; stays null with the one-argument constructor, and then back and dismiss
     * only close this dialog.
     */
    private SGHomeDialog sgHomeDialog;
    /**
     * Created anew for each change request and cancelled in onSGRequestFinished.
     */
    private Dialog mProgressdialog = null;


    public SGChangePwdDialog(Activity activity, SGHomeDialog sgHomeDialog){
        super(activity);
        this.sgHomeDialog =sgHomeDialog;
    }

    /**
     * Leaves sgHomeDialog null, so closing this dialog shows nothing behind it.
     */
    public SGChangePwdDialog(Activity activity){
        super(activity);
    }

    /**
     * Lazily creates the instance with the activity and home dialog given; later calls from the
     * same activity return that same object.
     */
    public static SGChangePwdDialog getInstance(Activity activity, SGHomeDialog sgHomeDialog){
        // A call from a different activity replaces the instance, so activity A then activity B
        // yields a new dialog bound to B and to the home dialog passed with B.
        if(null == instance || instance.getActivity() != activity){
            instance = new SGChangePwdDialog(activity ,sgHomeDialog);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The window is switched to full screen before the layout is inflated and returned to the
        // base class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return inflater.inflate(SGR.layout.sg_changepwd, null);
    }

    @Override
    protected void initView(View view) {
        setOnOutSideListener();

        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mOldPwdEdit = (EditText) view.findViewById(SGR.id.sg_changepwd_old_pwd);
        mNewPwdEdit = (EditText) view.findViewById(SGR.id.sg_changepwd_new_pwd);
        mConfirmPwdEdit = (EditText) view.findViewById(SGR.id.sg_changepwd_confirm_pwd);
        mConfirmBtn = (Button) view.findViewById(SGR.id.sg_changepwd_confirm_btn);

        getCodeText = view.findViewById(SGR.id.sg_setpwd_get_code);
        codeEdt = view.findViewById(SGR.id.sg_setpwd_phone_code_dialog);
        phoneNumberText = view.findViewById(SGR.id.text_bind_phone);
        // Keeps the first three and last four characters of the bound number, so 13812345678 is
        // shown as 138****5678.
        String phoneNum = "已绑定手机号：" + SGBaseInfo.gSessionObj.getPhoneNum().substring(0, 3) + "****" + SGBaseInfo.gSessionObj.getPhoneNum().substring(SGBaseInfo.gSessionObj.getPhoneNum().length() - 4, SGBaseInfo.gSessionObj.getPhoneNum().length());
        phoneNumberText.setText(phoneNum);

        mCloseBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);

        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), mLogo, view, "设置密码");
        // The label is rebuilt on each update so it follows the session's current number; the null
        // check skips it when the view is not bound yet.
        String phoneNum = "已绑定手机号：" + SGBaseInfo.gSessionObj.getPhoneNum().substring(0, 3) + "****" + SGBaseInfo.gSessionObj.getPhoneNum().substring(SGBaseInfo.gSessionObj.getPhoneNum().length() - 4, SGBaseInfo.gSessionObj.getPhoneNum().length());

        if(null != phoneNumberText) {
            phoneNumberText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss also shows the home dialog, so on this path show is called twice before the
        // dialog closes.
        if (v == mBackBtn) {
            if (null != sgHomeDialog) {
                sgHomeDialog.show();
            }
            if (null != instance) {
                instance.dismiss();
            }
        } else if (v == mConfirmBtn) {
            // The old-password field is read but never checked; the new password, its confirmation
            // and the SMS code decide whether the request is sent.
            final String code = codeEdt.getText().toString().trim();
            final String newPwd = mNewPwdEdit.getText().toString().trim();
            String confirmPwd = mConfirmPwdEdit.getText().toString().trim();
            // Checks run in a fixed order and the first failure toasts and returns: empty, then
            // length 6 to 18, then match, then code; for example "abc12" fails on length, and
            // "abcdef" with confirmation "abcdeg" fails on match.
            if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.toastShow(getActivity(), "新密码不能为空");
                return;
            }
            if (newPwd.length() < 6) {
                ToastUtils.toastShow(getActivity(), "新密码不能小于6个字符");
                return;
            }
            if (newPwd.length() > 18) {
                ToastUtils.toastShow(getActivity(), "新密码不能大于18个字符");
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                ToastUtils.toastShow(getActivity(), "两次输入的新密码不一致");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "验证码不能为空");
                return;
            }
            toChangePwd(getActivity(), code, newPwd);
        } else if (v == getCodeText) {
            // The countdown starts and the link is disabled before the request is queued, so
            // further taps do nothing until the timer's onFinish enables it again, whatever the
            // reply.
            timer.start();
            getCodeText.setEnabled(false);
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Requests the code for the bound phone number with an empty first text
                    // argument; the "getCode" flag routes the reply to the matching branch of
                    // onSGRequestFinished.
                    SGLoginControl.getInstance().doFindPasswordCode(getContext(), "", SGBaseInfo.gSessionObj.getPhoneNum(), "getCode", SGChangePwdDialog.this);
                }
            });

        }
    }

    private void toChangePwd(final Context context, final String code, final String newpassword) {
        // A tap while a change is pending is dropped silently, with no toast.
        if (isChanging) {
            return;
        }
        isChanging = true;
        // The progress dialog is shown on the caller's thread before the background task starts;
        // only onSGRequestFinished cancels it.
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog, getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Sends the user name, bound phone, SMS code and new password; the
                // "flagChangePassword" flag selects the CommenHttpResult branch of
                // onSGRequestFinished.
                SGLoginControl.getInstance().findPwdAndChangePwd(context,
                        SGBaseInfo.gSessionObj.getUname(), SGBaseInfo.gSessionObj.getPhoneNum(), code,
                        "flagChangePassword", newpassword, SGChangePwdDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        if (null != sgHomeDialog) {
            sgHomeDialog.show();
        }
        // Clearing here as well as after success means back and outside dismissal also leave the
        // shared instance empty.
        mOldPwdEdit.setText("");
        mNewPwdEdit.setText("");
        mConfirmPwdEdit.setText("");
        codeEdt.setText("");
        super.dismiss();
    }


    @Override
    public void onSGRequestFinished(String flag, Object result) {
        // This runs before the flag is checked, so any reply, including a code reply, closes the
        // progress dialog and re-enables change requests.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;
        if (flag.equals("flagChangePassword")) {
            SGLog.i("password changed success, by onSGRequestFinished");
            CommenHttpResult commenResult = (CommenHttpResult) result;
            // Code 0 means success; the fields are cleared and dismiss is called through
            // runOnUiThread. A non-zero code with an empty message shows nothing.
            if (commenResult.getCode() == 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOldPwdEdit.setText("");
                        mNewPwdEdit.setText("");
                        mConfirmPwdEdit.setText("");
                        codeEdt.setText("");
                        ToastUtils.toastShow(getActivity(), "密码修改成功！");
                        dismiss();
                    }
                });

            } else {
                final String msg = commenResult.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(getActivity(), msg);
                        }
                    });
                }
            }
        }else if (flag.equals("getCode")) {
            // The code reply is also read as a CommenHttpResult; here the toast is shown directly,
            // without runOnUiThread.
            CommenHttpResult commenResult = (CommenHttpResult) result;
            if (commenResult.getCode() == 0) {
                ToastUtils.toastShow(getActivity(), "验证码发送成功");
            } else {
                final String msg = commenResult.getMsg();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.toastShow(getActivity(), msg);
                }
            }
        } else {

            try {
                SGLog.i("password changed success, by SGChangePwdDialog");
                // The fallback branch expects a JSON string with an integer "code". On success it
                // updates the stored login history for the current user and sets "zentavo_login"
                // to false. A parse failure is only printed.
                String json = result.toString();
                JSONObject jsonObj = new JSONObject(json);
                int code = jsonObj.getInt("code");
                if (code == 0) {
                    ToastUtils.toastShow(getActivity(), "修改密码成功");
                    String currentAccounts = ImageUtils.getStringKeyForValue(getContext(), "loginAccounts");
                    String loginAccounts = Util.changeHistoryPwd(currentAccounts, SGBaseInfo.gSessionObj.getUname());
                    ImageUtils.setSharePreferences(getContext(), "loginAccounts", loginAccounts);
                    ImageUtils.setSharePreferences(getActivity(), "zentavo_login", false);
                    if (null != instance)
                        instance.dismiss();
                } else {
                    // getString throws when "msg" is absent; the catch below then only prints the
                    // stack trace.
                    final String msg = jsonObj.getString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onTouchOutside() {
        // Touching outside the dialog only hides the soft keyboard.
        Util.hideSoftInputForDialogFragment(this, getActivity());
    }

    /**
     * 获取验证码倒计时
     **/
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left; integer division truncates, so 42500 ms shows as 42.
            getCodeText.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            // The link is enabled again only when the full 60 seconds run out, because no other
            // code path calls setEnabled(true).
            getCodeText.setEnabled(true);
            getCodeText.setText("获取验证码");
        }
    };
}
