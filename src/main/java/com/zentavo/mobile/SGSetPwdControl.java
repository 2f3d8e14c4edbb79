package com.zentavo.mobile;

import android.app.Activity;

import com.zentavo.mobile.dialog.SGSetPwdDialog;

public class SGSetPwdControl {
	private static SGSetPwdControl mForgetPwdControl;// 单例
	private static SGSetPwdDialog mSetPwdDialog;

	public static SGSetPwdDialog getmSetPwdDialog(Activity context, SGListeners.OnChangePwdUsePhoneListener listener) {
		if (mSetPwdDialog == null) {
			createSetPwdDialog(context, listener);
		}
		return mSetPwdDialog;
	}

	public static SGSetPwdControl getInstance() {
		if (mForgetPwdControl == null) {
			mForgetPwdControl = new SGSetPwdControl();
		}
		return mForgetPwdControl;
	}

	public static SGSetPwdDialog createSetPwdDialog(Activity context, SGListeners.OnChangePwdUsePhoneListener listener) {
		mSetPwdDialog = new SGSetPwdDialog(context, listener);
		return mSetPwdDialog;
	}

	public static void clearAllDialog() {
		if (mSetPwdDialog != null) {
			mSetPwdDialog.dismiss();
			mSetPwdDialog = null;
		}
	}
}
