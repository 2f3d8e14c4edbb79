/*
 * A real-name check dialog that collects a name and an 18-character ID number, validates them, and
 * submits them through SystemService.fcm on the thread pool. A click throttle limits taps, and the
 * isChanging flag blocks a second request until onSGRequestFinished gets the reply. On a code-0
 * reply it stores the returned age in the session, notifies SGAPI's listener and the parent
 * dialog, and closes this dialog. For an age under 18 it also asks SGChannelAPI for minor game
 * time. The system back key is swallowed, so the title-bar back button is the only way out, and
 * what it does depends on the session and the realname_switch preference.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGChannelAPI;
import com.zentavo.mobile.SGControlCenter;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONException;
import org.json.JSONObject;

public class SGFcmDialog extends SGSmallDialog {

    /**
     * One shared instance per activity; the parent passed to later getInstance calls from the same
     * activity is ignored.
     */
    private static SGFcmDialog instance;

    private ImageView mLogo;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mRealName;
    private EditText mIdCard;
    private Button mConfirmBtn;

    /**
     * Shown again on every dismiss; when non-null it must be an SGHomeDialog, because a successful
     * reply casts it to call onFcmSucListener.
     */
    private SGSmallDialog sgSmallDialog;

    /**
     * Set in toSetFcm and cleared by the reply, so taps during a pending request do nothing.
     */
    private boolean isChanging = false;
    private Dialog mProgressdialog = null;
    /**
     * The last value Util.throttleFunction returned for the real-name key; each confirm tap passes
     * it back and stores the new value.
     */
    long realNameClickTimeLong = 0L;

    public SGFcmDialog(Activity activity, SGSmallDialog sgSmallDialog){
        super(activity);
        this.sgSmallDialog = sgSmallDialog;
    }

    public static SGFcmDialog getInstance(Activity activity, SGSmallDialog sgSmallDialog){
        // A call from another activity builds a new instance with the parent passed then; calls
        // from the same activity keep the first parent.
        if(null == instance || instance.getActivity() != activity){
            instance = new SGFcmDialog(activity ,sgSmallDialog);
        }
        return instance;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_fcm, null);
    }

    @Override
    protected void initView(View view) {
        setOnOutSideListener();
        mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mRealName = (EditText) view.findViewById(SGR.id.sg_realname_edit);
        mIdCard = (EditText) view.findViewById(SGR.id.sg_idCard);
        mConfirmBtn = (Button) view.findViewById(SGR.id.sg_fcm_confirm_btn);
        mConfirmBtn.setOnClickListener(this);

        mCloseBtn.setVisibility(View.GONE);
        mBackBtn.setVisibility(View.VISIBLE);

        mBackBtn.setOnClickListener(this);
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), mLogo, view, "实名认证");
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            if(SGBaseInfo.gSessionObj != null){
                // With a session, a realname_switch value of 1 hands control to
                // SGUtils.isOnlineTimeCheck and does not dismiss here; any other value dismisses.
                // Without a session it toasts and dismisses.
                if(ImageUtils.getIntKeyForValue(getContext(), "realname_switch") == 1){
                    SGUtils.isOnlineTimeCheck(getActivity(), false);
                }else{
                    if(null != instance)
                        instance.dismiss();
                }

            }else{
                if(null != instance) {
                    ToastUtils.toastShow(getContext(), "您已退出!");
                    instance.dismiss();
                }
            }
        } else if (v == mConfirmBtn) {
            // The first failing check toasts and returns: empty name, then the Chinese-name check
            // and length 2 to 20, then empty ID, then an ID length of exactly 18.
            String realName = mRealName.getText().toString().trim();
            String idCard = mIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), "真实姓名不能为空");
                return;
            }
            // Length is checked after Util.checkNameChese, so a one-character name fails here even
            // if it passes that check.
            if(!Util.checkNameChese(realName) || realName.length()<2 || realName.length()>20){
                ToastUtils.toastShow(getActivity(), "真实姓名必须为中文字符，并且只能为2-20个字符");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
                return;
            }
            // Only the length is checked here, so any 18 characters pass on to the request.
            if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                return;
            }
            // Confirm taps go through Util.throttleFunction with the key, the stored timestamp and
            // the value 3; the runnable that calls toSetFcm is passed to it.
            realNameClickTimeLong = Util.throttleFunction("实名认证", realNameClickTimeLong, 3, new Runnable() {
                @Override
                public void run() {
                    toSetFcm(getActivity(), realName, idCard);
                }
            });
        }
    }

    private void toSetFcm(final Context context, final String realName, final String idCard) {

        if(isChanging){
            return;
        }
        isChanging = true;
        // The control center's continue flag is set before the progress dialog and the request.
        SGControlCenter.getInstance().setContinue(true);
        mProgressdialog = new CustProgressDialog(getActivity(),SGR.style.sg_LoginDialog,
                getActivity().getString(SGR.string.sg_progress_wait));
        mProgressdialog.show();
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from fcm is only printed; no reply reaches onSGRequestFinished
                    // then.
                    SystemService.getInstance().fcm(context, realName, idCard, String.class.getName(), SGFcmDialog.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void dismiss(){
        // Re-shows the parent and clears both fields, so the shared instance opens empty next
        // time.
        if(null != sgSmallDialog){
            sgSmallDialog.show();
        }
        mRealName.setText("");
        mIdCard.setText("");
        super.dismiss();
    }


    @Override
    public void onSGRequestFinished(String flag, Object result) {
        // Runs before parsing, so even a malformed reply closes the progress dialog and allows a
        // new submission.
        CommonFunctionUtils.cancelDialog(mProgressdialog);
        isChanging = false;

        // The reply is cast to String and must be JSON with an integer "code"; on success "data"
        // must hold an integer "age".
        String json = (String) result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject data = jsonObject.getJSONObject("data");
                SGBaseInfo.gSessionObj.setAge(data.getInt("age"));//后端返回的年龄
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toastShow(getContext(), "认证完成");
                        // On the UI thread it notifies the app-level real-name listener, then the
                        // parent's success hook, then dismisses.
                        SGAPI.listener.onRealNameResult();
                        if (null != sgSmallDialog)
                            ((SGHomeDialog) sgSmallDialog).onFcmSucListener();
                        if (null != instance)
                            instance.dismiss();
                    }
                });
                if (null != instance)
                    instance.dismiss();
                JSONObject obj = jsonObject.getJSONObject("data");
                if (obj != null) {
                    int age = obj.getInt("age");
                    SGBaseInfo.gSessionObj.setAge(age);
                    // Only ages below 18 ask for minor game time; for example 17 triggers the call
                    // and 18 does not.
                    if (age < 18) {
                        SGChannelAPI.getInstance().getMinorGameTime(getActivity(), true);
                    }
                }
            } else {
                // optString returns "" when "msg" is absent, and the toast is still shown.
                final String msg = jsonObject.optString("msg");
                ToastUtils.toastShow(getActivity(), msg);
            }
        } catch (JSONException e) {
            // A parse failure is only printed; since the guard is already reset, the user can
            // submit again.
            e.printStackTrace();
        }

    }

    @Override
    public void onTouchOutside() {
        Util.hideSoftInputForDialogFragment(this, getActivity());
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The listener is set each time the dialog starts; it consumes every back-key event and
        // returns false for other keys, so they are handled as usual.
        this.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event){
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }else{
                    return false;
                }
            }
        });
    }
}
