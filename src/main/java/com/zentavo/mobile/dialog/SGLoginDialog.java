/*
 * Shows a login dialog with two modes, account and password or phone number with an SMS code, plus
 * a one-tap fast registration path, and reports each login result to the app's login-process
 * listener. getInstance keeps one static dialog per Activity and installs the static mHandler on
 * SGLoginControl. Account logins go through SGControlCenter and report back to that handler, while
 * phone-code and fast-registration requests run on a thread pool and return through
 * onSGRequestFinished, matched by a string tag. update fills the fields from saved login history
 * and unticks the agreement checkbox, which the account and phone paths require. The progress
 * dialog, history list, isLogining and mIsJGLogin are static and shared by every instance; the
 * views and other flags belong to each dialog.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.SGSetPwdControl;
import com.zentavo.mobile.ZentaVoCallBackListener;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGReturnCode;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.custom.SGLoginAgreementTextView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.PhoneFormatCheckUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ScreenUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGRegisterAgreementDialog;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.LoginInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SGRequestCallback so that SGLoginControl can send the phone-login and
 * fast-registration replies to onSGRequestFinished, which tells them apart by the tag passed with
 * each request.
 */
public class SGLoginDialog extends SGSmallDialog implements SGRequestCallback, SGListeners.OnChangePwdUsePhoneListener {
    private static final String TAG = "SGLoginDialog";
    /**
     * The most recently built dialog. The constructor overwrites it, getInstance replaces it when
     * asked for a different Activity, and mHandler dismisses it when a login succeeds.
     */
    private static SGLoginDialog instance;
    /**
     * Shared progress dialog, rebuilt on every getInstance call for the given Activity. The result
     * paths hide it rather than dismiss it.
     */
    private static Dialog mProgressdialog;
    /**
     * Saved login history shared by update, setList, clickLoginMore and the adapter. When it is
     * null or empty, the history dropdown never opens.
     */
    private static List<LoginInfo> mLoginInfoList;
    /**
     * True while an account login is running. The login runnable sets it, onClick drops every
     * tagged click while it is set, and mHandler clears it when a result arrives.
     */
    private static boolean isLogining = false;
    /**
     * Set by login to true when the typed password differs from mCurrPassword and to false when it
     * matches; setIsInput can also set it.
     */
    private boolean isInput = false;
    /**
     * Whether the history popup is showing. The popup's dismiss listener, closePopWindow and a
     * history row click clear it.
     */
    private boolean isShow = false;
    /**
     * The password last filled in from a remembered source (update or a history row). login
     * compares against it to tell a remembered password from a typed one.
     */
    private String mCurrPassword = "";

    private Button mLoginButton;
    private TextView mForgetPassword;
    private ImageView mLoginMore;
    private EditText mAccount;
    private EditText mPassword;
    private ImageView mBackBtn;
    private Button mFastRegisterButton;
    private CheckBox mCB_ShowPassWord;
    private ImageView mLogo;
    private ListView mListView;
    private LoginHistoryAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private LinearLayout mLayout;
    /**
     * Value kept by setAccountText and written back into the account field at the start of update;
     * the history prefill can overwrite it right afterwards.
     */
    private String mAccountText;
    /**
     * Value kept by setPasswordText, restored in update the same way as mAccountText.
     */
    private String mPasswordText;
    private ImageView mDeleteAccount;
    private ImageView mDeletePassword;
    /**
     * Tracks whether the account field has focus; the focus listener sets it and the
     * fast-registration reply logs it.
     */
    private boolean isAccountHasFocus = false;
    /**
     * Read from manifest metadata in the constructor. Concatenating with an empty string means a
     * null lookup becomes the four-letter text null, not a null reference.
     */
    private String mChannelKey = "";
    /**
     * Static, so it survives across dialogs. When true, the back image is visible and BACK_IMG
     * restarts SGAPI login. getInstance(activity, isJGLogin) sets it and the fast-login click
     * resets it to false.
     */
    private static boolean mIsJGLogin = false;

    private Activity mActivity;

    /**
     * initView tags each clickable view with one of these values and onClick switches on that tag.
     * Every view that uses this dialog as its click listener must carry a tag, because switching
     * on a null enum throws a NullPointerException.
     */
    enum CLICK_TYPE {
        FAST_LOGIN_TYPE,    //快速登录
        LOGIN_MORE,         //更多账号
        LOGIN_FORGET_PASSWORD,  //忘记密码
        DELETE_ACCOUNT,         //删除账号
        DELETE_PASSWORD,        //删除密码
        LOGIN_ACCOUNT_TEXT,     //点击账户登录栏
        LOGIN_PHONE_TEXT,       //手机登录栏
        BACK_IMG,               //返回
        HIDE_PASSWORD_IMG,      //隐藏密码
        GET_PHONE_CODE_BTN,     //获取手机验证码
        REGISTER_AGREEMENT_IMG, //注册隐私
    }

    /**
     * Becomes the static instance immediately, so constructing the dialog directly also replaces
     * what getInstance returns.
     */
    public SGLoginDialog(Activity activity) {
        super(activity);
        instance = this;
        mChannelKey = SGHttpUtils.getStringFromMateData(activity, "ZENTAVO_CHANNEL_KEY") + "";
        mActivity = activity;
    }

    /**
     * Stores the JG flag before delegating. Because the flag is static, it also applies when the
     * cached dialog is reused.
     */
    public static SGLoginDialog getInstance(Activity activity, boolean isJGLogin) {
        mIsJGLogin = isJGLogin;
        return getInstance(activity);
    }

    public static SGLoginDialog getInstance(Activity activity) {
        // Reuses the cached dialog only if the base class reports the same Activity; any other
        // Activity gets a new dialog.
        if (instance == null || instance.getActivity() != activity) {
            instance = new SGLoginDialog(activity);
        }
        // Rebuilt even when the cached dialog is reused, so the progress dialog always belongs to
        // the Activity passed in this call.
        mProgressdialog = CustProgressDialog.getInstance(activity, SGR.style.sg_LoginDialog, activity.getString(SGR.string.sg_progress_wait));
        // mHandler removes itself from SGLoginControl after every result, so it is installed here
        // and again before each account login.
        SGLoginControl.setHandler(mHandler);
        return instance;
    }

    @Override
    public void onStart() {
        // Passes 0.9 and a wrap-content height to the base class's sizing overload, then turns on
        // the outside-touch handling that onTouchOutside overrides.
        super.onStart(0.9, ViewGroup.LayoutParams.WRAP_CONTENT).setOnOutSideListener();
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_login_new_dialog, null);
    }

    /**
     * Account and password login; the main button calls it only after loginAccountView has rebound
     * the button. The agreement must be ticked, and accepted taps must be at least 1000 ms apart.
     * For example, with currentLoginTime at 5000, a tap at 5600 is dropped silently and a tap at
     * 6000 goes through.
     */
    private void login() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Set before validation so other buttons are ignored during the attempt. If
                // validation fails it is reset just below; otherwise mHandler clears it.
                isLogining = true;
                String mAccount_User = mAccount.getText().toString();
                String mAccount_Password = mPassword.getText().toString();
                closePopWindow();
                // An unchanged remembered password counts as not typed; any edit to it makes
                // isInput true.
                if (mCurrPassword.equals(mAccount_Password)) {
                    isInput = false;
                } else {
                    isInput = true;
                }
                if (checkLoginInputText(mAccount_User, mAccount_Password)) {
                    SGLog.i("loading....");
                    // Installed again because mHandler unregisters itself after each result it
                    // handles.
                    SGLoginControl.setHandler(mHandler);
                    if (mProgressdialog != null && !mProgressdialog.isShowing()) {
                        mProgressdialog.show();
                    }
                    // This method does not hide the progress dialog or clear isLogining
                    // afterwards. That happens only when mHandler handles a result.
                    SGControlCenter.getInstance().doAccountLogin(getActivity(), mAccount_User, mAccount_Password);
                } else {
                    isLogining = false;
                }
            }
        };
        if (isCheckAgreement) {
            // Zero means there has been no earlier attempt. Otherwise at least 1000 ms must have
            // passed since the last accepted tap.
            if (currentLoginTime == 0 || currentLoginTime + 1000 <= System.currentTimeMillis()) {
                currentLoginTime = System.currentTimeMillis();
                runnable.run();
            }
        } else {
            // When the agreement is unticked, only the toast is shown and currentLoginTime is left
            // unchanged, so a retry right after ticking goes through.
            ToastUtils.toastShow(getContext(), "请勾选同意下方的服务协议和隐私政策，即可进入游戏。");
        }
    }

    /**
     * Epoch milliseconds of the last accepted account-login tap; zero before the first one.
     */
    private long currentLoginTime = 0;
    /**
     * Epoch milliseconds of the last accepted phone-login tap; zero before the first one.
     */
    private long phoneLoginTime = 0;

    /**
     * Phone and SMS-code login, which the button caption presents as register or login. The 3000
     * ms gate is applied before any validation, so even a rejected attempt starts a new 3-second
     * window. The checks run in this order: empty phone, phone format, empty code, then the
     * agreement tick.
     */
    private void phoneLogin() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String phone = phoneNumberEdt.getText().toString();
                final String code = phoneCodeEdt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShow(getContext(), "请输入手机号码！");
                    return;
                } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(getContext(), "请输入正确的手机号码！");
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.toastShow(getContext(), "请输入验证码！");
                    return;
                }
                if (isCheckAgreement) {
                    // This branch only logs. The progress dialog is not shown on this path,
                    // although the flagRegAccount reply hides it.
                    if (mProgressdialog != null && !mProgressdialog.isShowing()) {
                        SGLog.i("mProgressdialog 不为空");
                    } else {
                        SGLog.i("mProgressdialog 为空");
                    }
                    // The request runs off the calling thread. The flagRegAccount tag passed here
                    // is what onSGRequestFinished matches to handle the reply.
                    ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            SGLoginControl.getInstance().loginPhone(getContext(), phone, code, "flagRegAccount", SGLoginDialog.this);
                        }
                    });
                } else {
                    ToastUtils.toastShow(getContext(), "请勾选同意下方的服务协议和隐私政策，即可进入游戏。");
                }
            }
        };
        // For example, with phoneLoginTime at 10000, taps before 13000 do nothing, and a tap at
        // 13000 or later runs and restarts the window.
        if (phoneLoginTime == 0 || phoneLoginTime + 3000 <= System.currentTimeMillis()) {
            phoneLoginTime = System.currentTimeMillis();
            runnable.run();
        }
    }

    /**
     * Epoch milliseconds of the last accepted fastReg(View) call; package-private and zero until
     * first use.
     */
    long oldTime = 0;
    /**
     * Time of the last accepted fast-login tap, read by onClick's 1000 ms guard.
     */
    private long fastLoginTimeLong = 0;

    /**
     * Throttled entry to fastReg(Context). Calls less than 1000 ms after the last accepted one get
     * a too-frequent toast. A blocked call does not move oldTime, so after an accepted call at t,
     * a call at t+900 is blocked and one at t+1800 passes.
     */
    private void fastReg(View v) {
        long time = System.currentTimeMillis();
        if (time - oldTime < 1000) {
            ToastUtils.toastShow(getContext(), "操作太频繁，请稍后再试");
            return;
        } else {
            oldTime = time;
        }
        fastReg(getActivity());
    }

    // 登录方式切换按钮
    private LinearLayout loginAccountButtonLayout, loginPhoneButtonLayout;
    /**
     * The tab captions and underline bars whose size, color and visibility loginAccountView and
     * phoneLoginView swap.
     */
    private TextView loginAccountButtonLayoutText, loginPhoneButtonLayoutText, loginAccountLineText, loginPhoneLineText;

    // 布局
    private LinearLayout loginPhoneLayout, loginAccountLayout;

    // phone
    private ImageView registerAgreementImg, pwdHideImg;
    /**
     * Serves as the button that requests an SMS code and as the label the countdown timer
     * rewrites.
     */
    private TextView getPhoneCodeText;
    private EditText phoneNumberEdt, phoneCodeEdt;


    /**
     * Looks up every view, gives each clickable one its CLICK_TYPE tag with this dialog as
     * listener, and wires the text, editor-action and key listeners. The main button starts out
     * bound to phoneLogin until a tab switch rebinds it.
     */
    @Override
    protected void initView(View view) {
        loginAccountButtonLayout = (LinearLayout) findViewById(SGR.id.text_account_login);
        loginAccountButtonLayoutText = (TextView) findViewById(SGR.id.text_account_login_text);
        loginAccountLineText = (TextView) findViewById(SGR.id.text_account_login_line);

        loginPhoneButtonLayout = (LinearLayout) findViewById(SGR.id.text_phone_login);
        loginPhoneButtonLayoutText = (TextView) findViewById(SGR.id.text_phone_login_text);
        loginPhoneLineText = (TextView) findViewById(SGR.id.text_phone_login_line);

        loginPhoneLayout = (LinearLayout) findViewById(SGR.id.layout_login_phone);
        loginAccountLayout = (LinearLayout) findViewById(SGR.id.layout_login_account);

        // 账号密码
        mAccount = (EditText) view.findViewById(SGR.id.sg_account_login_account);
        mPassword = (EditText) view.findViewById(SGR.id.sg_account_login_password);
        // Long-press and text selection are turned off on the password field here;
        // disableCopyAndPaste then adds touch and action-mode blocks.
        mPassword.setLongClickable(false);
        mPassword.setTextIsSelectable(false);
        // 设置 EditText 不可复制粘贴
        disableCopyAndPaste(mPassword);
        pwdHideImg = (ImageView) view.findViewById(SGR.id.img_hide_pwd);
        getPhoneCodeText = (TextView) view.findViewById(SGR.id.text_get_phone_code);

        phoneNumberEdt = (EditText) view.findViewById(SGR.id.edt_phone_number);
        phoneCodeEdt = (EditText) view.findViewById(SGR.id.edt_phone_code);

        registerAgreementImg = (ImageView) view.findViewById(SGR.id.sg_cbox_register_agreement);

        loginAccountButtonLayout.setOnClickListener(this);
        // onClick casts this tag to CLICK_TYPE, so each view that gets this dialog as its listener
        // is tagged in the same block.
        loginAccountButtonLayout.setTag(CLICK_TYPE.LOGIN_ACCOUNT_TEXT);
        loginPhoneButtonLayout.setTag(CLICK_TYPE.LOGIN_PHONE_TEXT);
        loginPhoneButtonLayout.setOnClickListener(this);
        ImageView backImg = (ImageView) view.findViewById(SGR.id.img_back);
        backImg.setTag(CLICK_TYPE.BACK_IMG);
        backImg.setOnClickListener(this);

        View forgetButton = findViewById(SGR.id.sg_login_forget_password);
        forgetButton.setTag(CLICK_TYPE.LOGIN_FORGET_PASSWORD);
        forgetButton.setOnClickListener(this);
        mLoginButton = (Button) view.findViewById(SGR.id.sg_account_login_log);
        // The main button starts bound to phoneLogin. loginAccountView and phoneLoginView each
        // replace this listener with their own.
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });

        // Looked up by text_fast_login_account in the dialog. fastLogin later looks up the same id
        // inside its own overlay layout, which is a separate view.
        View fastLoginButton = findViewById(SGR.id.text_fast_login_account);
        fastLoginButton.setTag(CLICK_TYPE.FAST_LOGIN_TYPE);
        fastLoginButton.setOnClickListener(this);

        pwdHideImg.setTag(CLICK_TYPE.HIDE_PASSWORD_IMG);
        pwdHideImg.setOnClickListener(this);

        getPhoneCodeText.setTag(CLICK_TYPE.GET_PHONE_CODE_BTN);
        getPhoneCodeText.setOnClickListener(this);

        registerAgreementImg.setTag(CLICK_TYPE.REGISTER_AGREEMENT_IMG);
        registerAgreementImg.setOnClickListener(this);

        // The back image is shown only for JG login. update repeats this check so a reused dialog
        // follows the current static flag.
        if (mIsJGLogin) {
            backImg.setVisibility(View.VISIBLE);
        } else {
            backImg.setVisibility(View.GONE);
        }

        mLoginMore = (ImageView) findViewById(SGR.id.sg_account_login_more);
        mLoginMore.setTag(CLICK_TYPE.LOGIN_MORE);
        mLoginMore.setOnClickListener(this);

        mLayout = (LinearLayout) view.findViewById(SGR.id.sg_account_layout);

        // Found by the same id as backImg. update uses this field to refresh the back button's
        // visibility each time it runs.
        mBackBtn = (ImageView) view.findViewById(SGR.id.img_back);

        if (mIsJGLogin) {
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mBackBtn.setVisibility(View.GONE);
        }

        // Guarded by a null check. The first three links open agreement pages 1 to 3, and the
        // fourth forwards to the checkbox image.
        sg_privacy_text_view = (SGLoginAgreementTextView) findViewById(SGR.id.sg_privacy_text_view);
        if (sg_privacy_text_view != null) {
            sg_privacy_text_view.setOnText1ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPage(1);
                }
            });
            sg_privacy_text_view.setOnText2ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPage(2);
                }
            });
            sg_privacy_text_view.setOnText3ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToPage(3);
                }
            });
            sg_privacy_text_view.setOnText4ClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // performClick runs onClick with REGISTER_AGREEMENT_IMG, so tapping this text
                    // toggles the tick just like the image, and it is ignored the same way while
                    // isLogining is set.
                    registerAgreementImg.performClick();
                }
            });
        }

        mDeleteAccount = (ImageView) view.findViewById(SGR.id.sg_login_del_account);
        mDeleteAccount.setTag(CLICK_TYPE.DELETE_ACCOUNT);
        mDeleteAccount.setOnClickListener(this);
        mDeletePassword = (ImageView) view.findViewById(SGR.id.sg_login_del_password);
        mDeletePassword.setTag(CLICK_TYPE.DELETE_PASSWORD);
        mDeletePassword.setOnClickListener(this);
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the account clears the password first, so a remembered password is
                // not kept for a different account. This also fires on programmatic setText, so
                // every place that fills both fields writes the account before the password.
                if (mPassword.length() > 0) {
                    mPassword.setText("");
                    mAccount.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear-account icon whenever there is text and hides it when the field
                // is empty, whatever the focus.
                if (s.length() > 0) {
                    if (mDeleteAccount.getVisibility() != View.VISIBLE) {
                        mDeleteAccount.setVisibility(View.VISIBLE);
                    }
                }
                if (s.length() == 0) {
                    mDeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        // Done in the code field clicks the main button, so it runs whichever mode the button is
        // currently bound to. Returning false lets the editor's default Done handling continue.
        phoneCodeEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginButton.performClick();
                }
                return false;
            }
        });
        // Same as the code field: Done triggers the button's current action, then default
        // handling.
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginButton.performClick();
                }
                return false;
            }
        });
        // Releasing the back key reports a cancelled login to the login-process listener.
        // Returning false lets the dialog still handle the key as usual.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {//表示按返回键
                    Log.i("zentavo", keyCode + "");
                    exitLogin();
                }
                return false;
            }
        });
    }

    /**
     * Blocks the copy and paste routes on one field: long-press is consumed, the selection toolbar
     * is refused when it would be created, and each touch-down turns off the editor's insertion
     * and selection handles by reflection. A null field is ignored, and setup errors are printed.
     */
    public void disableCopyAndPaste(EditText editText) {
        if (editText == null) return;
        try {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true; // 禁用长按事件
                }
            });
            editText.setLongClickable(false);

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Runs on each ACTION_DOWN. Returning false still lets the field take the
                        // touch for focus and cursor placement.
                        setInsertionDisabled(editText);
                    }
                    return false;
                }
            });

            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                // Returning false here cancels the action mode, so the copy and paste toolbar
                // never appears.
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the platform TextView's private editor object by reflection and clears its
     * insertion-controller and selection-controller flags. Any failure, such as a platform with
     * different hidden field names or blocked hidden-field access, is caught and printed, and the
     * field keeps its normal handles.
     */
    private void setInsertionDisabled(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            // Null when the TextView has no editor yet; setting an instance field on null then
            // throws a NullPointerException, which the catch absorbs.
            Object editorObject = editorField.get(editText);
            Class editorClass = Class.forName("android.widget.Editor");
            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editorObject, false);
            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the stored account and password into their fields, clears the SMS code, installs the
     * focus listeners, then lets the first history entry override the fields and unticks the
     * agreement.
     */
    @Override
    protected void update(View view) {
        mAccount.setText(mAccountText);
        mPassword.setText(mPasswordText);
        phoneCodeEdt.setText("");

        // Captured right after the stored values are written, so login can tell whether the
        // password was edited afterwards.
        mCurrPassword = mPassword.getText().toString();
        mAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                String account = mAccount.getText().toString();
                // Any focus change on the account field closes the history popup. The clear icon
                // appears on focus only when there is text, and it hides when focus leaves.
                closePopWindow();
                if (hasFocus) {
                    if (account != null && !account.equals("")) {
                        SGLoginDialog.this.mDeleteAccount.setVisibility(View.VISIBLE);
                    }
                    // This focus state appears only in the fast-registration reply's log line.
                    isAccountHasFocus = true;
                } else {
                    mDeleteAccount.setVisibility(View.GONE);
                    isAccountHasFocus = false;
                }
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same pattern for the password field and its clear icon, without tracking focus.
                String pwd = mPassword.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (pwd != null && !pwd.equals("")) {
                        SGLoginDialog.this.mDeletePassword.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDeletePassword.setVisibility(View.GONE);
                }
            }
        });
        // The history is read as a string from preferences and parsed by Util.getHistoryList; only
        // the first entry is used for prefilling.
        String his = ImageUtils.getStringKeyForValue(mActivity, "loginAccounts");
        SGLog.i("history login list object loaded");
        List<LoginInfo> histroy = Util.getHistoryList(his);
        mLoginInfoList = histroy;
        // Prefills only when the list is non-null and its first entry has non-empty getP and getU
        // values. get(0) requires the list to have at least one entry.
        if (histroy != null && !TextUtils.isEmpty(histroy.get(0).getP()) && !TextUtils.isEmpty(histroy.get(0).getU())) {
            mAccount.setText(histroy.get(0).getU());
            mPassword.setText(histroy.get(0).getP());
            // Setting a password input type also restores masking, which undoes the
            // HideReturnsTransformationMethod that the fast-registration reply applies.
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        if (mBackBtn != null) {
            if (mIsJGLogin) {
                mBackBtn.setVisibility(View.VISIBLE);
            } else {
                mBackBtn.setVisibility(View.GONE);
            }
        }
        // The tick is cleared every time update runs, so the user must tick it again before an
        // account login, a phone login, or a fast login while agreement_switch is 0.
        registerAgreementImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_dialog_uncheck));
        isCheckAgreement = false;
    }

    /**
     * Replaces the shared history used by the dropdown; the next update overwrites it again from
     * preferences.
     */
    public static void setList(List<LoginInfo> list) {
        mLoginInfoList = list;
    }

    /**
     * Click handler for all tagged views. While an account login is running, every click is
     * dropped. Otherwise an open history popup is first toggled closed, except for the history
     * arrow itself, which toggles the popup in its own case.
     */
    @Override
    public void onClick(View v) {
        if (isLogining) {
            return;
        }
        CLICK_TYPE type = (CLICK_TYPE) v.getTag();
        if (isShow && type != CLICK_TYPE.LOGIN_MORE) {
            clickLoginMore();
        }
        switch (type) {
            case FAST_LOGIN_TYPE: //快速登入
                // agreement_switch comes from preferences. At 0 the in-dialog tick is required and
                // fast login runs here; any other value opens SGRegisterAgreementDialog instead.
                int agreement_switch = ImageUtils.getIntKeyForValue(getContext(), "agreement_switch");
                // Closing step shared by both branches. It clears the JG flag, so a later
                // getInstance(activity) hides the back button, and then dismisses the dialog.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mIsJGLogin = false;
                        dismiss();
                    }
                };
                SGLog.i("快速注册隐私条列开关：" + agreement_switch);
                if (agreement_switch == 0) {
                    if (isCheckAgreement) {
                        // The bound is inclusive: with the last tap at 8000, a tap at 9000 is
                        // still rejected and one at 9001 passes.
                        if (fastLoginTimeLong != 0 && fastLoginTimeLong + 1000 >= System.currentTimeMillis()) {
                            ToastUtils.toastShow(getContext(), "频繁操作！");
                            break;
                        }
                        fastLoginTimeLong = System.currentTimeMillis();
                        // fastLogin puts its overlay on the Activity and starts registration
                        // before this dialog is dismissed.
                        fastLogin();
                        runnable.run();
                    } else {
                        ToastUtils.toastShow(getContext(), "请勾选同意下方的服务协议和隐私政策，即可进入游戏。");
                    }
                } else {
                    // In this branch the agreement dialog opens with mode 1 and this dialog closes
                    // at once; no registration starts from here.
                    new SGRegisterAgreementDialog(mActivity, 1, "agree", "SGLoginDialog").show();
                    runnable.run();
                }
                break;
            case LOGIN_MORE: //更多登录选项
                clickLoginMore();
                break;
            case LOGIN_FORGET_PASSWORD:
                // Dismisses first, then opens the set-password dialog with this dialog as its
                // OnChangePwdUsePhoneListener.
                dismiss();
                SGSetPwdControl.createSetPwdDialog(getActivity(), this).show();
                break;
            case DELETE_ACCOUNT:
                // The password is cleared together with the account so that no remembered password
                // stays in the field.
                mAccount.setText("");
                mPassword.setText("");
                mDeleteAccount.setVisibility(View.GONE);
                break;
            case DELETE_PASSWORD:
                mPassword.setText("");
                mDeletePassword.setVisibility(View.GONE);
                break;
            case LOGIN_ACCOUNT_TEXT: //账户登录
                loginAccountView();
                break;
            case LOGIN_PHONE_TEXT: // 手机登录
                phoneLoginView();
                break;
            case BACK_IMG: // 返回
                // With JG login, going back restarts the SGAPI login flow before this dialog
                // closes.
                if (mActivity != null && mIsJGLogin) {
                    SGAPI.getInstance().login(mActivity);
                }
                dismiss();
                break;
            case HIDE_PASSWORD_IMG: //隐藏密码
                // The toggle compares against the bare password variation (128). update leaves the
                // type at text class plus password variation (1 + 128 = 129), so the first tap
                // takes the else branch and sets 128 with the show icon. The next tap matches 128
                // and sets 129 with the hide icon.
                int inputType = mPassword.getInputType();
                if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    pwdHideImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_pwd_hide));
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdHideImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_pwd_show));
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case GET_PHONE_CODE_BTN: //获取手机验证码
                String phone = phoneNumberEdt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShow(getActivity(), "手机号码不能为空");
                } else if (!PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                } else {
                    // The 60-second countdown starts and the button is disabled before the
                    // request. toGetPhoneCode re-enables the button early only when the server
                    // returns a nonzero code.
                    timer.start();
                    getPhoneCodeText.setEnabled(false);
                    toGetPhoneCode(phone);
                }
                break;
            case REGISTER_AGREEMENT_IMG: //注册协议
                // Flips the tick and its image. The flag exists only in memory, and update sets it
                // back to false.
                if (isCheckAgreement) {
                    registerAgreementImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_dialog_uncheck));
                    isCheckAgreement = false;
                } else {
                    registerAgreementImg.setImageDrawable(getContext().getResources().getDrawable(SGR.drawable.sg_dialog_checked));
                    isCheckAgreement = true;
                }
                break;
            default:
                SGLog.i("未进行处理的点击事件");
                break;
        }
    }

    /**
     * Opening any of the three pages stores isAgreement as true in preferences, which the
     * isAgreement method then accepts before going straight to fastLogin.
     */
    private void goToPage(int type) { //进入协议、隐私政策界面
        ImageUtils.setSharePreferences(getContext(), "isAgreement", true);
        new SGRegisterAgreementDialog(getActivity(), type, "normal", "").show();
    }

    /**
     * Shows the phone layout, highlights the phone tab in the theme color, grays the account tab,
     * and rebinds the main button to phoneLogin with a register or login caption.
     */
    private void phoneLoginView() {
        loginAccountLayout.setVisibility(View.GONE);
        loginPhoneLayout.setVisibility(View.VISIBLE);

        loginAccountButtonLayoutText.setTextSize(14);
        loginPhoneButtonLayoutText.setTextSize(16);

        loginAccountLineText.setBackgroundColor(getActivity().getResources().getColor(SGR.color.sg_gray_color));
        loginAccountButtonLayoutText.setTextColor(getActivity().getResources().getColor(SGR.color.sg_gray_color));

        loginPhoneLineText.setBackgroundColor(getActivity().getResources().getColor(SGR.color.sg_theme_color));
        loginPhoneButtonLayoutText.setTextColor(getActivity().getResources().getColor(SGR.color.sg_theme_color));

        loginAccountLineText.setVisibility(View.GONE);
        loginPhoneLineText.setVisibility(View.VISIBLE);

        findViewById(SGR.id.sg_forget_password_layout).setVisibility(View.VISIBLE);

        mLoginButton.setText("注册/登录");
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneLogin();
            }
        });
    }

    /**
     * Mirror of phoneLoginView for account mode, binding the button to login. It is public, and
     * the fast-registration reply calls it before logging in with the generated account.
     */
    public void loginAccountView() {
        loginAccountLayout.setVisibility(View.VISIBLE);
        loginPhoneLayout.setVisibility(View.GONE);

        loginAccountButtonLayoutText.setTextSize(16);
        loginPhoneButtonLayoutText.setTextSize(14);

        loginAccountLineText.setVisibility(View.VISIBLE);
        loginPhoneLineText.setVisibility(View.GONE);

        loginPhoneLineText.setBackgroundColor(getActivity().getResources().getColor(SGR.color.sg_gray_color));
        loginPhoneButtonLayoutText.setTextColor(getActivity().getResources().getColor(SGR.color.sg_gray_color));

        loginAccountLineText.setBackgroundColor(getActivity().getResources().getColor(SGR.color.sg_theme_color));
        loginAccountButtonLayoutText.setTextColor(getActivity().getResources().getColor(SGR.color.sg_theme_color));

        findViewById(SGR.id.sg_forget_password_layout).setVisibility(View.VISIBLE);

        mLoginButton.setText("登录");
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Toggles the history dropdown and does nothing when the list is null or empty. The adapter
     * and list view are created once; the popup is anchored below mLayout. The arrow turns 180
     * degrees when the popup opens, and the dismiss listener turns it back to 0.
     */
    private void clickLoginMore() {
        if (mLoginInfoList == null || mLoginInfoList.size() < 1) {
            return;
        }
        if (!isShow) {
            mLoginMore.animate().rotation(360 / 2).setDuration(500).start();
        }
        if (mPopupWindow == null) {
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(getActivity());
                mListView.setAdapter(mAdapter);
            }
            // The width is read from mLayout when the popup is created. closePopWindow nulls the
            // popup so the next open rebuilds it with a fresh width, while a dismiss through this
            // toggle keeps the same popup.
            mPopupWindow = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mLoginMore.animate().rotation(0).setDuration(500).start();
                    isShow = false;

                }
            });
            mPopupWindow.showAsDropDown(mLayout);
            isShow = true;
        } else {
            // The popup already exists: if it is showing, dismiss it (the listener resets isShow
            // and the arrow); otherwise show it again.
            if (isShow) { //显示
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAsDropDown(mLayout);
                isShow = true;
            }
        }
    }

    /**
     * The account needs at least 4 characters and the password at least 6. For example, "abc"
     * fails on the account, and "abcd" with "12345" fails on the password. Each failure shows its
     * own toast and returns false; null counts as too short.
     */
    public boolean checkLoginInputText(String account, String password) {
        if (account == null || account.length() < 4) {
            ToastUtils.toastShow(getActivity(), SGR.string.sg_sgAcount_check);
            return false;
        }
        if (password == null || password.length() < 6) {
            ToastUtils.toastShow(getActivity(), SGR.string.sg_password_null);
            return false;
        }
        return true;
    }

    /**
     * Null is ignored. Otherwise the value is kept for update and written into the field at once
     * if the view exists. Writing the account clears the password through the TextWatcher, so call
     * setPasswordText after this.
     */
    public void setAccountText(String accountText) {
        if (accountText == null) {
            return;
        }
        mAccountText = accountText;
        if (mAccount != null) {
            mAccount.setText(accountText);
        }
    }

    /**
     * Null is ignored. Otherwise the value is kept for update and written into the password field
     * if the view exists.
     */
    public void setPasswordText(String passwordText) {
        if (passwordText == null) {
            return;
        }
        mPasswordText = passwordText;
        if (mPassword != null) {
            mPassword.setText(passwordText);
        }
    }

    public void setIsInput(boolean b) {
        isInput = b;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Acts only when the popup is showing. Nulling the popup makes clickLoginMore build a new one,
     * reusing the existing adapter and list view.
     */
    private void closePopWindow() {
        if (isShow && mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            isShow = false;
        }
    }

    /**
     * Builds rows from the shared mLoginInfoList. Each row shows the entry's getU value, marks the
     * row matching the account field, and when tapped fills both fields from that entry.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        class Holder {
            TextView view;
            ImageView image;

            /**
             * Gives both child views the row position as their id.
             */
            void setId(final int id) {
                view.setId(id);
                image.setId(id);
            }
        }

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reads the list size for logging, so the list must be non-null when the adapter is
            // built; clickLoginMore checks this first.
            SGLog.i("SGLoginDialog", "mLoginInfoList size:" + mLoginInfoList.size());
        }

        @Override
        public int getCount() {
            return mLoginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read mLoginInfoList directly by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // This row's getU and getP values, captured as final for the click listener below.
            final String name = mLoginInfoList.get(position).getU();
            final String password = mLoginInfoList.get(position).getP();
            if (convertView == null) {
                convertView = mInflater.inflate(SGR.layout.sg_login_history_popup, null);
                holder = new Holder();
                holder.view = (TextView) convertView.findViewById(SGR.id.sg_history_account);
                holder.image = (ImageView) convertView.findViewById(SGR.id.sg_account_is_select);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the holder stored in its tag, so only the text, the mark
                // and the listener are refreshed.
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(name);
                // Marks the row whose getU value equals the account field's current text.
                if (name.equals(mAccount.getText().toString()))
                    holder.image.setVisibility(View.VISIBLE);
                else
                    holder.image.setVisibility(View.GONE);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account is written before the password because writing the account
                        // clears the password through the TextWatcher. mCurrPassword is updated so
                        // login treats this password as remembered, not typed.
                        mPopupWindow.dismiss();
                        mAccount.setText(name);
                        mPassword.setText(password);
                        mCurrPassword = password;
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Runs fast registration on the thread pool; onSGRequestFinished handles the reply under the
     * flagFastReg tag.
     */
    public void fastReg(Context context) {
        SGLog.i("execute random account");
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SGLoginControl.getInstance().fastReg(context, "flagFastReg", SGLoginDialog.this);
            }
        });
    }

    /**
     * Sends the cancel code to the login-process listener if one is registered; the dialog itself
     * is not closed here.
     */
    private void exitLogin() {
        if (ZentaVoCallBackListener.mOnLoginProcessListener != null) {
            ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(SGReturnCode.SG_COM_PLATFORM_ERROR_CANCELL);
        }
    }

    /**
     * Sends state as an empty message to the registration listener if one is set; the
     * fast-registration reply sends 0 on success.
     */
    private void callRegisterListener(int state) {
        if (ZentaVoCallBackListener.mRegisterListener != null) {
            ZentaVoCallBackListener.mRegisterListener.sendEmptyMessage(state);
        }
    }

    // 登录结果回调：关闭进度框，成功时关闭登录窗口，并通知登录流程监听
    private static Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Being static, this handler is bound to the looper of whichever thread first
            // initialises the class, and every dialog instance shares it.
            if (mProgressdialog != null) {
                SGLog.i("mProgressdialog hide1");
                mProgressdialog.hide();
            }
            int result;
            // Any nonzero what is reported as the login-failure code. Zero dismisses the current
            // instance and reports 0.
            if (msg.what != 0) {
                result = SGReturnCode.SG_COM_PLATFORM_ERROR_LOGIN_FAIL;
            } else {
                if (instance != null) {
                    instance.dismiss();
                }
                result = 0;
            }
            // Cleared on every result, and the handler unregisters itself, so each new account
            // login must install it again.
            isLogining = false;
            SGLoginControl.setHandler(null);
            if (ZentaVoCallBackListener.mOnLoginProcessListener != null) {
                ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(result);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /*
     * Android登陆界面隐藏键盘
     */
    @Override
    public void onTouchOutside() {
        Util.hideSoftInputForDialogFragment(this, getActivity());
    }

    /**
     * In-memory agreement tick. REGISTER_AGREEMENT_IMG flips it and update sets it back to false.
     */
    private boolean isCheckAgreement = false;
    private SGLoginAgreementTextView sg_privacy_text_view;
    private TextView textView;

    /**
     * The fast-login overlay views. Each fastLogin call adds a new pair to the Activity's content;
     * the cancel, failure and success paths hide them.
     */
    private View layoutView;
    private View view;
    private TextView changeFastLoginText;
    private TextView accountFastLoginText;
    /**
     * Generated credentials from the fast-registration reply, stored in fields so the background
     * login runnable can read them.
     */
    private String userName;
    private String password;

    /**
     * Covers the Activity with a full-screen black view that is clickable and focusable, so it
     * takes the touches meant for the screen below. It then adds the fast-login layout at the top,
     * hides its account label until a username arrives, and starts registration. The change link
     * hides both views and restarts SGAPI login.
     */
    private void fastLogin() {
        layoutView = LayoutInflater.from(mActivity).inflate(SGR.layout.sg_fast_login, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;

        view = new View(mActivity);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setBackgroundColor(mActivity.getResources().getColor(SGR.color.sg_black));
        view.setClickable(true);
        view.setFocusable(true);

        // The blocker is added first, so the layout added next is drawn above it.
        mActivity.addContentView(view, mParams);
        mActivity.addContentView(layoutView, params);

        changeFastLoginText = (TextView) layoutView.findViewById(SGR.id.text_change_fast_login);
        accountFastLoginText = (TextView) layoutView.findViewById(SGR.id.text_fast_login_account);
        accountFastLoginText.setVisibility(View.GONE);

        changeFastLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                SGLog.i("取消快速登录XXXX2");
                SGAPI.getInstance().login(mActivity);
            }
        });
        fastReg(getActivity());
    }

    /**
     * Checks the isAgreement preference, which goToPage sets in this code. With it set, fastLogin
     * runs at once. Without it, the dialog is shown again on the UI thread with a toast asking the
     * user to read and accept the terms.
     */
    public void isAgreement() {//快速注册前检查是否已同意隐私条款
        boolean isAgreement = ImageUtils.getStringKeyForBoolValue(getContext(), "isAgreement");
        if (isAgreement) {//是否有签隐私条款
            SGLog.i("isAgreement1111");
            fastLogin();
        } else {
            SGLog.i("isAgreement2222");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show();
                    ToastUtils.toastShow(getContext(), "请先阅读并同意隐私条例！");
                }
            });
        }
    }

    /**
     * A 60-second countdown with 1-second ticks. The label shows whole seconds by integer
     * division, so 59999 ms left shows 59. When it finishes, the caption is restored and the
     * button is enabled again.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getPhoneCodeText.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            getPhoneCodeText.setEnabled(true);
            getPhoneCodeText.setText("获取验证码");
        }
    };

    /**
     * Requests an SMS code on the thread pool and then hides the progress dialog on the UI thread.
     * For code 0 it shows a success toast. Otherwise it shows the server msg, cancels the
     * countdown and re-enables the button. An empty result or a parse error leaves the countdown
     * running to its end.
     */
    private void toGetPhoneCode(final String phone) {
        SGControlCenter.getInstance().setContinue(true);
        if (mProgressdialog != null && !mProgressdialog.isShowing()) {
            SGLog.i("mProgressdialog 不为空2");
        }
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = SGLoginControl.getInstance().loginPhoneCode(getContext(), phone);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressdialog != null) {
                            mProgressdialog.hide();
                            SGLog.i("mProgressdialog hide3");
                        }
                    }
                });
                // The JSON needs an integer code, and a msg string when code is nonzero. A missing
                // field throws, and the exception is printed without any UI change.
                if (!TextUtils.isEmpty(result)) {
                    // 解析
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        if (code == 0) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastShow(getContext(), "验证码发送成功");
                                }
                            });
                        } else {
                            final String msg = json.getString("msg");
                            SGLog.i("发送验证码报错拉！" + code + msg);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.toastShow(getContext(), msg);
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    getPhoneCodeText.setEnabled(true);
                                    getPhoneCodeText.setText("获取验证码");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Handles replies by tag: flagFastReg comes from fastReg and flagRegAccount from phoneLogin.
     * Both parse result.toString() as JSON in which code 0 means success. Any exception is caught
     * and printed, which ends that reply's handling without further UI change.
     */
    @Override
    public void onSGRequestFinished(String methName, Object result) {
        // 实现接口
        if (methName.equals("flagFastReg")) {
            SGLog.i("快速注册");
            try {
                JSONObject json = new JSONObject(result.toString());
                int sts = json.getInt("code");

                // On failure a notice dialog shows msg. Its button hides the overlay, stores
                // isLogout as true and restarts SGAPI login.
                if (sts != 0) {
                    SGNoticeDialog.getInstance(mActivity, json.getString("msg"), 5).setOnCustomClickListener(new Runnable() {
                        @Override
                        public void run() {
                            layoutView.setVisibility(View.GONE);
                            view.setVisibility(View.GONE);
                            ImageUtils.setSharePreferences(mActivity, "isLogout", true);
                            SGAPI.getInstance().login(mActivity);
                        }
                    }).show();
                    return;
                }

                if (getActivity() == null) return;

                // Stores the registration time in epoch milliseconds.
                ImageUtils.setSharePreferences(getActivity(), "regTime", System.currentTimeMillis());
                String uid = "";
                if (!json.isNull("data")) {
                    JSONObject data = json.optJSONObject("data");
                    if (!data.isNull("uid")) {
                        uid = data.optString("uid");
                    }
                    SGLog.i("快速注册的uid:" + uid);
                }
                // The uid is placed into a key such as isUploadReg:12345. When SGUtils.isOpen
                // accepts that key, isCelueOpen is called with 2.
                String report = String.format("isUploadReg:%s", uid);
                if (SGUtils.getInstance().isOpen(getContext(), report)) {
                    SGUtils.getInstance().isCelueOpen(getContext(), 2);
                }
                SGLog.i("快速注册上报");
                SGLog.i("fast req result not null, isAccountHasFocus is " + isAccountHasFocus);
                // getJSONObject throws when data is missing or is not an object, and the catch
                // below then stops handling silently.
                JSONObject resultObj = json.getJSONObject("data");
                if (resultObj != null && !TextUtils.isEmpty(resultObj.getString("username"))) {

                    userName = resultObj.getString("username");
                    password = resultObj.getString("password");

                    SGLog.i("uname = " + userName);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            accountFastLoginText.setText(userName);
                            accountFastLoginText.setVisibility(View.VISIBLE);
                        }
                    });
                    if (mAccount != null) {
                        mAccount.setText(userName);
                        SGLog.i("account not null");
                    }
                    if (mPassword != null) {
                        mPassword.setText(password);
                        // Shows the generated password as plain text; update later restores
                        // masking through setInputType.
                        mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        SGLog.i("wdp not null");
                    }
                    if (!SGControlCenter.getInstance().isContinue()) {
                        SGControlCenter.getInstance().setContinue(true);
                    }
                    // Only when both values are non-empty does it switch to account mode and save
                    // a snapshot of this dialog through ScreenUtils. A toast tells the user the
                    // account and password are saved to the photo album. It then reports success
                    // to the register listener and logs in.
                    if (userName != null && password != null && !userName.equals("") && !password.equals("")) {
                        loginAccountView();
                        ScreenUtils.saveBitmap(getActivity(), ScreenUtils.snapShotDialog(getActivity(), SGLoginDialog.this));
                        ToastUtils.toastShow(getActivity(), "系统将自动为你保存你的帐号和密码到相册里，请注意查看");
                        //快速注册成功
                        callRegisterListener(0);
                        // The login runs on the pool with mHandler installed again. The overlay is
                        // hidden on the UI thread after doAccountLogin returns.
                        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                SGLoginControl.setHandler(mHandler);
                                SGControlCenter.getInstance().doAccountLogin(mActivity, userName, password);
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layoutView.setVisibility(View.GONE);
                                        view.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Phone-code reply: hides the progress dialog and passes failures to loginFail. On success
        // it stores the account name, builds the session from data into SGBaseInfo.gSessionObj,
        // and posts what 0 to mHandler, which dismisses the dialog and notifies the login-process
        // listener.
        if (methName.equals("flagRegAccount")) {
            SGLog.i("手机号码验证码注册登录：" + result.toString());
            if (mProgressdialog != null) {
                SGLog.i("mProgressdialog hide2");
                mProgressdialog.hide();
            }
            try {
                JSONObject json = new JSONObject(result.toString());
                int sts = json.getInt("code");
                if (sts != 0) {
                    SGLoginControl.getInstance().loginFail(mActivity, json);
                    return;
                }
                JSONObject resultObj = json.getJSONObject("data");
                SGLog.i(resultObj.toString());
                // This local userName shadows the field used by fast registration and stays empty
                // when data has no username.
                String uid = "",userName="";
                if (!json.isNull("data")) {
                    JSONObject data = json.optJSONObject("data");
                    if (!data.isNull("uid")) {
                        uid = data.optString("uid");
                    }
                    if (data.has("username")) {
                        userName = data.optString("username");
                    }
                    SGLog.i("验证码登录的uid:" + uid);
                }
                ImageUtils.setSharePreferences(mActivity, "zentavo_account", userName);
                String report = String.format("isUploadReg:%s", uid);
                if (SGUtils.getInstance().isOpen(getContext(), report)) {
                    SGUtils.getInstance().isCelueOpen(getContext(), 2);
                }
                SGBaseInfo.gSessionObj = Util.jsonObjectToLoginReturn(getContext(), resultObj);
                Message msg = new Message();
                msg.what = 0;
                if (mHandler != null) {
                    // The loginPassword preference is cleared just before the success message is
                    // posted.
                    ImageUtils.setSharePreferences(mActivity, "loginPassword", "");
                    mHandler.sendMessage(msg);
                } else {
                    SGLog.i("xxxx");
                }
                // Stores the agreement flag in preferences, under the Constants key, after a
                // successful phone login.
                ImageUtils.setSharePreferences(getContext(), Constants.isCheckAgreement, true);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChangePwdUsePhoneListener() {

    }
}
