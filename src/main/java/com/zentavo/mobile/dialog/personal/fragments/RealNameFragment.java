/*
 * Collects a real name and an 18-character ID number, checks them locally, and submits them
 * through SystemService.fcm on a background pool, with the fragment acting as its own
 * SGRequestCallback. onClick validates and throttles the input. toSetFcm shows a progress dialog
 * and sets isChanging so that a second request is not sent while one is running.
 * onSGRequestFinished closes the dialog, clears the flag and parses the JSON reply. On code 0 it
 * stores the returned age, updates the UI, notifies the listeners on the UI thread and asks for
 * minor play-time details under 18; otherwise it shows the server's msg.
 */
package com.zentavo.mobile.dialog.personal.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGChannelAPI;
import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.SGListeners;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.dialog.personal.BaseFragment;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGFcmDialog;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameFragment extends BaseFragment implements SGRequestCallback {

    private static SGFcmDialog instance;
    private View mSuccessedLayou, mRightContainer;
    private EditText mRealName, mIdCard;
    private Button mConfirmBtn;
    private boolean isChanging = false;
    private SGListeners.OnFcmSucListener onFcmSucListener;
    private Dialog mProgressdialog =null;
    long realNameClickTimeLong=0l;//用来记录防抖实名认证

    public RealNameFragment() {
    }

    /**
     * Stores the listener called after a successful check; the no-argument constructor leaves it
     * null, which onSGRequestFinished checks for before calling it.
     */
    public RealNameFragment(SGListeners.OnFcmSucListener onFcmSucListener) {
        this.onFcmSucListener = onFcmSucListener;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState, ViewGroup container) {
        // Inflated with no parent and attachToRoot false, so the returned view is attached by the
        // caller.
        return inflater.inflate(SGR.layout.sg_personal_fcm, null, false);
    }

    @Override
    public void initView(View view) {
        mSuccessedLayou = view.findViewById(SGR.id.sg_personal_success_layout);
        mRightContainer = view.findViewById(SGR.id.sg_personal_right_container);
        mRealName = view.findViewById(SGR.id.sg_realname_edit);
        mIdCard = view.findViewById(SGR.id.sg_idCard);
        mConfirmBtn = view.findViewById(SGR.id.sg_fcm_confirm_btn);
        // The fragment itself handles clicks, and onClick acts only on this button.
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void update(View view) {

    }

    @Override
    public void onClick(View view) {
        if (view == mConfirmBtn) {
            String realName = mRealName.getText().toString().trim();
            final String idCard = mIdCard.getText().toString().trim();
            // Checks run in order and stop at the first failure with a toast: the trimmed name
            // must be non-empty, accepted by Util.checkNameChese and 2 to 20 characters long, and
            // the trimmed ID must be non-empty and exactly 18 characters, so a 17-character ID
            // sends nothing.
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), "真实姓名不能为空");
                return;
            } else if (!Util.checkNameChese(realName) || realName.length() < 2 || realName.length() > 20) {
                ToastUtils.toastShow(getActivity(), "真实姓名必须为中文字符，并且只能为2-20个字符");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
                return;
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                return;
            }
            // Util.throttleFunction gets the last recorded click time and a window of 3 and
            // returns the time to keep, which is stored back so the next click is measured against
            // it; toSetFcm runs only if the throttle calls the Runnable.
            realNameClickTimeLong= Util.throttleFunction("实名认证", realNameClickTimeLong, 3, new Runnable() {
                @Override
                public void run() {
                    toSetFcm(getActivity(), realName, idCard);
                }
            });

        }
    }

    private void toSetFcm(Context context, final String realName, final String idCard) {
        // Blocks a second submission until the callback clears the flag (or fcm throws before
        // calling back).
        if (isChanging) {
            return;
        }
        isChanging = true;
        SGControlCenter.getInstance().setContinue(true);
        //添加忙弹窗
        mProgressdialog = new CustProgressDialog(getActivity(), SGR.style.sg_LoginDialog, getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();//显示
        // The network call runs on the shared pool, not the UI thread; the reply comes back
        // through onSGRequestFinished because this fragment is passed as the callback, with the
        // String class name as the tag.
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SystemService.getInstance().fcm(context, realName, idCard, String.class.getName(), RealNameFragment.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached only when fcm itself throws; the dialog is closed and the flag
                    // cleared on the UI thread so the user can submit again.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonFunctionUtils.cancelDialog(mProgressdialog);
                            isChanging = false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSGRequestFinished(String tag, Object result) {
        // Closing the dialog and clearing the flag before parsing means a malformed reply or a
        // non-zero code still lets the user retry.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;
        // The reply must be a JSON string with an integer code; a missing code throws
        // JSONException, which is only printed.
        String resultStr = (String) result;
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            int code = jsonObject.getInt("code");
            if (code == 0) {//认证成功
                // The age is stored before any UI work, so a missing data object or age throws and
                // skips the toast, the listeners and the minor lookup.
                SGBaseInfo.gSessionObj.setAge(jsonObject.getJSONObject("data").getInt("age"));
                // Posted to the UI thread in this order: success toast, hide the form container,
                // notify SGAPI.listener, then the optional success listener.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastShow(mActivity, "认证完成");
                        mRightContainer.setVisibility(View.GONE);
                        SGAPI.listener.onRealNameResult();
                        if (onFcmSucListener != null) {
                            onFcmSucListener.onFcmSucListener();
                        }
                        if (instance != null) {
                            instance.dismiss();
                        }
                    }
                });
                // The dialog is also dismissed here directly, in addition to inside the posted
                // Runnable.
                if (instance != null) {
                    instance.dismiss();
                }
                // The same age is read again; for example, age 16 triggers getMinorGameTime with
                // true, while age 18 does not.
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                if (jsonObjectData != null) {
                    int userAge = jsonObjectData.getInt("age");
                    //更新年龄
                    SGBaseInfo.gSessionObj.setAge(userAge);
                    if (userAge < 18) {//如果当前还是未成年，则再次查询具体信息
                        SGChannelAPI.getInstance().getMinorGameTime(mActivity, true);
                    }
                }
            } else {
                // A non-zero code shows the server's msg text as a toast.
                ToastUtils.toastShow(mActivity, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
