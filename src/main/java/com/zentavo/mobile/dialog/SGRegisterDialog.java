/*
 * Registers an account from the account and password fields, gated by the agreement checkbox.
 * onClick dispatches in a fixed order: the checkbox or the agreement text toggle consent, back
 * dismisses, and anything else registers only when consent is ticked. Agreement pages are opened
 * with the current consent saved to the isAgreement preference, and isAgreement() reads it back
 * afterwards. register() sends the request on a worker thread. onSGRequestFinished then logs in
 * with the server's username or shows the server's msg. The layout(), title() and register()
 * methods are hooks the phone subclass overrides.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.SGLoginAgreementTextView;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.widget.view.SGRegisterAgreementDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册：账号、密码、勾选协议 → /sdk/user/reg，成功后用新账号登录（结果同登录框的登录）。
 * 协议页带着本对话框的名字打开，关闭时回到这里按是否同意更新勾选（isAgreement）。
 */
public class SGRegisterDialog extends SGSmallDialog {

    /**
     * Cached per class. The subclass keeps its own static instance, so the two dialogs never share
     * one object.
     */
    private static SGRegisterDialog instance;

    private EditText mAccount;
    /**
     * This field is protected so the phone subclass can read the same password field in its own
     * register() and in the login after success.
     */
    protected EditText mPassword;
    private ImageView mAgreementImg;
    private View mBackBtn;
    /**
     * Consent starts unticked and changes only through setCheckAgreement.
     */
    private boolean isCheckAgreement = false;

    public static SGRegisterDialog getInstance(Activity activity) {
        if (instance == null) {
            instance = new SGRegisterDialog(activity);
        }
        return instance;
    }

    public SGRegisterDialog(Activity activity) {
        super(activity);
    }

    protected int layout() {
        return SGR.layout.sg_register;
    }

    protected String title() {
        return "账号注册";
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // This inflates whatever layout() returns, so a subclass layout must contain every id that
        // initView looks up.
        return inflater.inflate(layout(), null);
    }

    @Override
    protected void initView(View view) {
        mAccount = (EditText) view.findViewById(SGR.id.sg_account_login_account);
        mPassword = (EditText) view.findViewById(SGR.id.sg_account_login_password);
        mAgreementImg = (ImageView) view.findViewById(SGR.id.sg_cbox_register_agreement);
        mAgreementImg.setOnClickListener(this);
        mBackBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        // The submit button has no branch of its own in onClick. It falls to the last branches,
        // the consent check and then register().
        view.findViewById(SGR.id.sg_account_login_log).setOnClickListener(this);
        SGLoginAgreementTextView agreement = (SGLoginAgreementTextView) view.findViewById(SGR.id.sg_privacy_text_view);
        agreement.setOnText1ClickListener(agreementPage(1));
        agreement.setOnText2ClickListener(agreementPage(2));
        agreement.setOnText3ClickListener(agreementPage(3));
        // The fourth text region toggles consent like the checkbox, matched in onClick by its type
        // rather than by reference.
        agreement.setOnText4ClickListener(this);
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), null, view, title());
    }

    private View.OnClickListener agreementPage(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只看不选时关闭后保持现在的勾选
                ImageUtils.setSharePreferences(getContext(), "isAgreement", isCheckAgreement);
                // The simple class name is passed, so a page opened from the phone dialog carries
                // "SGPhoneRegisterDialog" rather than this class's name.
                new SGRegisterAgreementDialog(getActivity(), type, "agree", SGRegisterDialog.this.getClass().getSimpleName()).show();
            }
        };
    }

    /** 协议页关闭后：按是否同意了协议更新勾选 */
    public void isAgreement() {
        // This reads back the value the agreement page left in the preference. If the user only
        // viewed the page, it is the value saved just before opening.
        setCheckAgreement(ImageUtils.getStringKeyForBoolValue(getContext(), "isAgreement"));
    }

    private void setCheckAgreement(boolean checked) {
        isCheckAgreement = checked;
        mAgreementImg.setImageDrawable(getContext().getResources().getDrawable(checked ? SGR.drawable.sg_dialog_checked : SGR.drawable.sg_dialog_uncheck));
    }

    @Override
    public void onClick(View v) {
        // The toggle and back branches come before the consent gate, so they work even while
        // unticked. Every other click, including the subclass's, must pass the gate.
        if (v == mAgreementImg || v instanceof SGLoginAgreementTextView) {
            setCheckAgreement(!isCheckAgreement);
        } else if (v == mBackBtn) {
            dismiss();
        } else if (!isCheckAgreement) {
            ToastUtils.toastShow(getContext(), "请勾选同意下方的服务协议和隐私政策，即可进入游戏。");
        } else {
            register();
        }
    }

    protected void register() {
        final String account = mAccount.getText().toString();
        final String password = mPassword.getText().toString();
        // Lengths are counted without trimming. For example, "abc" fails the account check and
        // "12345" fails the password check.
        if (account.length() < 4) {
            ToastUtils.toastShow(getContext(), SGR.string.sg_sgAcount_check);
        } else if (password.length() < 6) {
            ToastUtils.toastShow(getContext(), SGR.string.sg_password_null);
        } else {
            ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The request runs on the pool thread, with this dialog as the callback that
                    // receives the reply.
                    SGLoginControl.getInstance().startRegister(getContext(), account, password, "flagRegister", SGRegisterDialog.this);
                }
            });
        }
    }

    /** 注册成功：关闭，用新账号登录；失败提示服务器的 msg */
    @Override
    public void onSGRequestFinished(String methName, Object result) {
        try {
            // A malformed reply or a missing data or username only prints the JSONException, so
            // the dialog stays open with no message shown.
            JSONObject json = new JSONObject(result.toString());
            if (json.getInt("code") == 0) {
                dismiss();
                // 登录结果走登录框的 handler（getInstance 把它交给 SGLoginControl）
                SGLoginDialog.getInstance(getActivity());
                // The password is read from the field again when the reply arrives, not taken from
                // the value that was sent.
                SGControlCenter.getInstance().doAccountLogin(getActivity(), json.getJSONObject("data").getString("username"), mPassword.getText().toString());
            } else {
                ToastUtils.toastShow(getContext(), json.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
