/*
 * Binds a phone number to the session in two steps: the user requests an SMS code, then submits
 * it. Both clicks go through toGetBinding, which sets the isChanging guard, shows a progress
 * dialog and runs the request on the thread pool. onSGRequestFinished clears the guard and dialog,
 * then treats flag "1" as the code request and any other flag as the bind. A 60-second timer
 * drives the retry label on the get-code link. A successful bind updates the shared session and
 * calls the optional listener on the UI thread.
 */
package com.zentavo.mobile.dialog.personal.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.SGLoginControl;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.dialog.personal.BaseFragment;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.CommenHttpResult;

public class BinddingPhoneFragment extends BaseFragment implements SGRequestCallback {

    private TextView mPhoneText;
    private Button mCodeBtn;
    private EditText mphoneEdit, mCodeEdit;
    private View mRightContainer,mSuccessedLayou;
    /**
     * While this is true, toGetBinding returns at once, so a second tap starts neither another
     * request nor another dialog.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;

    /**
     * The listener is optional: the no-argument constructor leaves it null, and the success path
     * checks for that.
     */
    public BinddingPhoneFragment(SGListeners.OnBindPhoneSucListener onBindPhoneSucListener) {
        this.onBindPhoneSucListener = onBindPhoneSucListener;
    }

    public BinddingPhoneFragment(){

    }

    private SGListeners.OnBindPhoneSucListener onBindPhoneSucListener;

    @Override
    public void onClick(View v) {
        // mPhoneText is the get-code link. Only the phone must be non-empty here, although the
        // code field is read and passed along too.
        if (v == mPhoneText) {
            String phone = mphoneEdit.getText().toString().trim();
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                // The countdown starts and the link is disabled before any answer arrives. A
                // failed code request with a non-zero code cancels the timer and enables the link
                // again.
                timer.start();
                mPhoneText.setEnabled(false); //禁止点击
                toGetBinding(getActivity(), phone, code, 1);// 获取验证码
            }
        } else if (v == mCodeBtn) {
            String code = mCodeEdit.getText().toString().trim();

            String phone = mphoneEdit.getText().toString().trim();
            // Only the code is checked here; the phone field is sent as it stands.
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
        // Each request creates a new dialog in this field, and that dialog is the one
        // onSGRequestFinished cancels.
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog, getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();

        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Type 1 asks for a code and type 2 submits the code to bind. The type is sent as
                // its decimal string, so 2 becomes "2".
                if (type == 1) {
                    SGLoginControl.getInstance().getBindingCode(context, phone, type + "", BinddingPhoneFragment.this);
                } else {
                    SGLoginControl.getInstance().startGetBinding(context, phone, code, type + "", BinddingPhoneFragment.this);
                }
            }
        });

    }

    @Override
    public void onSGRequestFinished(String flag, Object data) {
        // The dialog and guard are reset before the result is examined, so even a null result lets
        // the user try again.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;
        CommenHttpResult commenHttpResult = (CommenHttpResult) data;
        if (commenHttpResult == null) {
            Toast.makeText(mActivity, SGR.string.sg_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (commenHttpResult.getCode() == 0) {
            if (flag.equals("1")) {
                ToastUtils.toastShow(mActivity, "验证码已发送");
            } else {
                ToastUtils.toastShow(mActivity, "绑定成功");
                mRightContainer.setVisibility(View.GONE);

                // The session is marked as bound and takes the number from the edit field, so
                // pages that read gSessionObj later, such as the password page in update, show the
                // new number.
                SGBaseInfo.gSessionObj.setBindPhone("1");
                SGBaseInfo.gSessionObj.setPhoneNum(mphoneEdit.getText().toString());
                // The listener is posted to the UI thread through the activity saved in
                // BaseFragment.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onBindPhoneSucListener!=null){
                            onBindPhoneSucListener.onBindPhoneSucListener();
                        }
                    }
                });
            }

        } else {
            // Only a failed code request resets the link; after a failed bind the timer keeps
            // running.
            if (flag.equals("1")) {
                timer.cancel();//获取验证码失败取消定时器
                mPhoneText.setEnabled(true); //可以点击
                mPhoneText.setText("获取验证码");
            }
            // The server message is shown only when it is present.
            if (commenHttpResult.getMsg() != null) {
                ToastUtils.toastShow(mActivity, commenHttpResult.getMsg());
            }
        }

    }

    /**
     * A 60-second countdown that ticks every second. For example, 45,300 ms remaining shows
     * "45秒后重试" through integer division. The timer is a field, so the next click restarts the same
     * timer.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneText.setText((millisUntilFinished / 1000) + "秒后重试");
        }

        @Override
        public void onFinish() {
            mPhoneText.setEnabled(true); //可以点击
            mPhoneText.setText("获取验证码");
        }
    };

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState, ViewGroup container) {
        // The layout is inflated without a parent, so the root tag's layout params are not
        // resolved against the container.
        return inflater.inflate(SGR.layout.sg_personal_bindingphone,null,false);
    }

    /**
     * BaseFragment calls update on every start after the first. This reminder toast therefore
     * appears each time the page returns to view, but not when it is first shown.
     */
    @Override
    public void update(View view) {
        super.update(view);
        ToastUtils.toastShow(getContext(), "请尽快绑定手机，以保证账号安全，获得更好的游戏体验");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mSuccessedLayou = view.findViewById(SGR.id.sg_personal_success_layout);
        mRightContainer = view.findViewById(SGR.id.sg_personal_right_container);
        mphoneEdit = (EditText) view.findViewById(SGR.id.sg_bindingphone_phone_edit);
        mCodeEdit = (EditText) view.findViewById(SGR.id.sg_bindingphone_code_edit);
        mPhoneText = (TextView) view.findViewById(SGR.id.sg_bindingphone_phone_Btn);
        // The paint flag underlines the get-code text so that it reads as a link.
        mPhoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCodeBtn = (Button) view.findViewById(SGR.id.sg_bindingphone_code_btn);

        mPhoneText.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }
}
