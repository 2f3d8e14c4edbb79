/*
 * Runs a forgot-password dialog that resets an account password by phone number in three server
 * steps, all sent through toFindPwd. Step 2 looks up the account bound to a phone when the phone
 * field loses focus. Step 1 sends a verification code and starts a 60-second retry countdown. Step
 * 0 submits the phone, code and new password. The shared isChanging flag lets only one request run
 * at a time, and the type field tells the single callback onSGRequestFinished which step it is
 * answering. On a successful reset the dialog stores a hash of the new password, notifies the
 * listener and dismisses itself, and every dismiss reopens the login dialog.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.game.sdk.SGSDKTools;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.PhoneFormatCheckUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.CommenHttpResult;
import com.zentavo.sdk.net.utils.MD5;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Acts as its own request callback, so each SGLoginControl call made in toFindPwd reports back to
 * onSGRequestFinished.
 */
public class SGSetPwdDialog extends SGSmallDialog implements SGRequestCallback {
    private static final String TAG = "SgSetPwdDialog";
    private ImageView mBackBtn;
    private EditText mCodeEdit;
    private EditText mPwdEdit;
    private EditText mPhoneEdit;
    private ImageView mDeletePwd;
    private EditText mUsernameEditText;
    private Button mConfirmBtn;
    private ImageView mDeleteConferm;
    private ImageView mLogo;
    /**
     * True from the moment toFindPwd starts a request until onSGRequestFinished runs; while set,
     * new requests and the code countdown are refused.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;
    /**
     * Static and overwritten by each constructor, so getInstance and the static listener always
     * refer to the most recently constructed dialog; the back button dismisses through this
     * reference.
     */
    private static SGSetPwdDialog instance;
    private String account = null;
    private String mChannelKey = "";
    private TextView mGetCodeText;
    private String userAccount;
    /**
     * Step of the request in flight (0 reset, 1 send code, 2 look up account), read by
     * onSGRequestFinished to choose how to handle the reply.
     */
    private int type;
    private static SGListeners.OnChangePwdUsePhoneListener mOnChangePwdUsePhoneListener;
    private ImageView hidePwdImg;

    public SGSetPwdDialog(Activity activity, SGListeners.OnChangePwdUsePhoneListener changePwdUsePhoneListener) {
        super(activity);
        instance = this;
        mOnChangePwdUsePhoneListener = changePwdUsePhoneListener;
        mChannelKey = "" + SGHttpUtils.getStringFromMateData(activity, "ZENTAVO_CHANNEL_KEY");
    }

    public static SGSetPwdDialog getInstance() {
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
        View menuView = inflater.inflate(SGR.layout.sg_setpwd, null);
        SGLog.i(TAG, "onCreate");
        return menuView;
    }

    @Override
    protected void initView(View view) {
        setOnOutSideListener();
        mPwdEdit = (EditText) view.findViewById(SGR.id.sg_setpwd_password_dialog);
        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mPhoneEdit = view.findViewById(SGR.id.sg_setpwd_phone_dialog);
        mCodeEdit = view.findViewById(SGR.id.sg_setpwd_phone_code_dialog);
        mGetCodeText = view.findViewById(SGR.id.sg_setpwd_get_code);
        mGetCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hidePwdImg = view.findViewById(SGR.id.img_hide_pwd);
        hidePwdImg.setOnClickListener(this);

        // Caps the new password at 18 characters and lets through only ASCII digits and letters,
        // so the 6-character minimum checked on confirm can only be met with those characters.
        mPwdEdit.setFilters(new
                InputFilter[]{new InputFilter.LengthFilter(18), new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                String s = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                if (s.indexOf(c) != -1) {
                    return true;
                }
                return false;
            }
        }});
        mBackBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mBackBtn.setOnClickListener(this);
        mBackBtn.setVisibility(View.VISIBLE);
        mDeletePwd = (ImageView) view.findViewById(SGR.id.sg_setpwd_del_account_dialog);
        mDeletePwd.setOnClickListener(this);
        mDeleteConferm = (ImageView) view.findViewById(SGR.id.sg_setpwd_del_password_dialog);
        mDeleteConferm.setOnClickListener(this);
        mGetCodeText.setOnClickListener(this);
        mConfirmBtn = (Button) view.findViewById(SGR.id.sg_setpwd_log_dialog);
        mConfirmBtn.setOnClickListener(this);
        mUsernameEditText = view.findViewById(SGR.id.sg_setpwd_username_dialog);
        setCanceledOnTouchOutside(false);
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Looks up the bound account only when focus leaves a field holding exactly 11
                // characters; the phone format is not checked here, and the lookup is skipped
                // silently if another request is still running.
                if (!hasFocus) {
                    EditText et = (EditText) v;
                    if (et.length() == 11) {
                        toFindPwd("", et.getText().toString(), "", 2, "");
                    }

                }
            }
        });
        View titleText = findViewById(SGR.id.sg_dialog_title_bar_text);
        AssetManager assetManager = getContext().getAssets();
        String iniContent = "";
        try {
            // A read failure leaves the ini text empty, so the copied diagnostics then end with an
            // empty ini section.
            iniContent = CommonFunctionUtils.getSGConfigIniFileContent(assetManager);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String finalIniContent = iniContent;
        // Hidden diagnostic: the first ten taps on the title only count, and every tap after that
        // copies the app id, a stored UUID and the config ini content to the clipboard; the
        // counter never resets while the listener lives.
        titleText.setOnClickListener(new View.OnClickListener() {

            private int count = 0;
            private final String iniString = finalIniContent;

            @Override
            public void onClick(View v) {
                if (count < 10) {
                    count++;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("g_id:").append(SGBaseInfo.gAppId).append(
                            "\nv:2.6.1.0\n").append("uu:").append(String.format("%s\n", ImageUtils.getStringKeyForValue(getActivity(), "spfUUID"))).append("ini:").append(iniString);
                    SGSDKTools.copyToClipBoard(getActivity(), sb.toString());
                }
            }
        });
    }

    @Override
    public void update(View layout) {
        Util.setLogo(getActivity(), mLogo, layout, "忘记密码");
        // The password clear button shows only when the field gains focus while already holding
        // text, and hides whenever focus leaves.
        mPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String pwdStr = mPwdEdit.getText().toString();
                if (hasFocus) {
                    if (pwdStr != null && !pwdStr.equals(""))
                        mDeletePwd.setVisibility(View.VISIBLE);
                } else {
                    mDeletePwd.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mDeletePwd) {
            mPwdEdit.setText("");
            mDeletePwd.setVisibility(View.GONE);
        }
        if (v == mGetCodeText) {
            String phone = mPhoneEdit.getText().toString().trim();
            // The phone text is kept in userAccount and passed as the account of the code request.
            userAccount = phone;
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码不能为空");
            } else {
                if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                } else if (!isChanging) { //查询账号等请求未返回时不发验证码，也不计时
                    // The countdown starts and the link is disabled before the request is queued,
                    // so even a failed code request blocks retrying until the timer's onFinish
                    // re-enables the link.
                    timer.start();
                    mGetCodeText.setEnabled(false);
                    toFindPwd(userAccount, phone, "", 1, "");
                }
            }
        }
        if (v == mBackBtn && SGSetPwdDialog.getInstance() != null) {
            SGSetPwdDialog.getInstance().dismiss();
        }
        if (v == mConfirmBtn) {
            String newPwd = mPwdEdit.getText().toString().trim();// 密码
            String verifyCode = mCodeEdit.getText().toString().trim();
            String phoneNum = mPhoneEdit.getText().toString().trim();
            // Checks run in a fixed order and only the first failing one is toasted; e.g. an empty
            // code with a 4-character password reports the missing code, not the short password.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtils.toastShow(getContext(), "手机号码不能为空");
            } else if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.toastShow(getContext(), "验证码不能为空");
            } else if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.toastShow(getContext(), "新密码不能为空");
            } else if (("" + newPwd).length() < 6) {
                ToastUtils.toastShow(getContext(), "新密码不能小于6个字符");
            } else {
                // The phone number doubles as the account for the reset request.
                toFindPwd(phoneNum, phoneNum, verifyCode, 0, newPwd);
            }
        }
        // Each tap switches the field between the two input types below and sets the matching
        // icon, so the next tap takes the other branch.
        if (v == hidePwdImg) {
            if (mPwdEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                hidePwdImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_pwd_hide));
                mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                hidePwdImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_pwd_show));
                mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    @Override
    public void onSGRequestFinished(final String flag, final Object obj) {
        // The progress dialog and busy flag are released first, so a new request can start even
        // when the reply below is null or an error.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;

        CommenHttpResult result = (CommenHttpResult) obj;
        // A null result is treated as a network failure and toasted without looking at the step
        // type.
        if (result == null) {
            ToastUtils.toastShow(getContext(), SGR.string.sg_network_error);
            return;
        } else if (result.getCode() == 0) {
            if (type == 1) {
                ToastUtils.toastShow(getContext(), "验证码已发送");
            } else if (type == 0) {
                // Only phone and code are cleared, so the password field still holds the new
                // password when it is hashed and stored; the back click then dismisses the dialog
                // and reopens login.
                mPhoneEdit.setText("");
                mCodeEdit.setText("");
                ToastUtils.toastShow(getContext(), "重置成功");
                ImageUtils.setSharePreferences(getActivity(), "zentavo_password",
                        MD5.getMD5String(mPwdEdit.getText().toString().trim()));
                mOnChangePwdUsePhoneListener.onChangePwdUsePhoneListener();
                mBackBtn.performClick();
            } else if (type == 2) {
                showUserAccount(result);
            }
        } else {
            // A failed lookup replaces the username field's text with a fixed placeholder, posted
            // to the view's queue, and the server message is toasted for every failed step.
            if (type == 2) {
                mUsernameEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        mUsernameEditText.setText("手机号所绑定的账号");
                    }
                });
            }
            ToastUtils.toastShow(getContext(), result.getMsg());
        }
    }

    @Override
    public void onTouchOutside() {
        Util.hideSoftInputForDialogFragment(this, getActivity());
    }

    private void toFindPwd(final String account, final String phone, final String verifyCode, final int type,
                           final String newpwd) {
        // Returns with no request, progress dialog or state change while another request is still
        // awaiting its reply.
        if (isChanging) {
            return;
        }
        isChanging = true;
        this.type = type; //返回结果按这次请求的类型处理
        SGControlCenter.getInstance().setContinue(true);
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog,
                getContext().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();
        // The network call runs on the shared pool, and its reply comes back through
        // onSGRequestFinished because this dialog is passed as the callback; the step type is also
        // sent to the server as a string.
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    SGLoginControl.getInstance().doFindPasswordCode(getContext(), "", phone, "" + type,
                            SGSetPwdDialog.this);
                } else if (type == 0) {
                    SGLoginControl.getInstance().findPwdAndChangePwd(getContext(), account, phone,
                            verifyCode, "" + type, newpwd, SGSetPwdDialog.this);
                } else if (type == 2) {
                    SGLoginControl.getInstance().stepFindPassword2(getContext(), phone, "" + type,
                            SGSetPwdDialog.this);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Clears phone and code and brings the login dialog back on its account view before
        // closing, so every way out of this dialog, including reset success, returns to login.
        mPhoneEdit.setText("");
        mCodeEdit.setText("");
        SGLoginDialog loginDialog = SGLoginDialog.getInstance(getActivity());
        loginDialog.loginAccountView();
        loginDialog.show();
        super.dismiss();
    }

    /**
     * Counts down 60 seconds in 1-second ticks; the label shows whole seconds left by integer
     * division, e.g. 45300 ms left shows 45秒后重试, and on finish the link is re-enabled with its
     * original text.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeText.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            mGetCodeText.setEnabled(true);
            mGetCodeText.setText("获取验证码");
        }
    };

    private void showUserAccount(CommenHttpResult result) {
        try {
            // Parses the result's string form as JSON and reads data.username; if data is absent
            // the null dereference is caught and logged, and an empty username leaves the field
            // unchanged.
            JSONObject jsonObject = new JSONObject(result.toString());
            String username = jsonObject.optJSONObject("data").optString("username");
            if (!TextUtils.isEmpty(username)) {
                mUsernameEditText.setText("您当前账号为：" + username);
            }
        } catch (Exception e) {
            SGLog.e(e.getMessage());
        }
    }
}
