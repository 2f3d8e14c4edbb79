/*
 * Caches one SGSetPwdDialog in a static field. getSetPwdDialog creates it on first use and
 * afterwards returns the same dialog, ignoring any new context and listener, until clearAllDialog
 * dismisses and drops it. createSetPwdDialog always builds a new dialog and replaces the cached
 * reference.
 */
package com.zentavo.mobile;

import android.app.Activity;

import com.zentavo.mobile.dialog.SGSetPwdDialog;

public class SGSetPwdControl {
	private static SGSetPwdControl mSetPwdControl;// 单例
	private static SGSetPwdDialog mSetPwdDialog;

	public static SGSetPwdDialog getSetPwdDialog(Activity context, SGListeners.OnChangePwdUsePhoneListener listener) {
		if (mSetPwdDialog == null) {
			createSetPwdDialog(context, listener);
		}
		return mSetPwdDialog;
	}

	public static SGSetPwdControl getInstance() {
		if (mSetPwdControl == null) {
			mSetPwdControl = new SGSetPwdControl();
		}
		return mSetPwdControl;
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
