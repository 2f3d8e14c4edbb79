/*
 * SGDialog fixed to the platform's black full-screen no-title theme.
 */
package com.zentavo.mobile.base;

import android.app.Activity;

public abstract class SGFullScreenDialog extends SGDialog {

	public SGFullScreenDialog(Activity mContext) {
		super(mContext,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
}
