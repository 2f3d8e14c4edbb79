/*
 * Shows a dialog offering to copy a fixed text to the clipboard, and on closing brings back the
 * hongbao dialog it was given. getInstance keeps one shared dialog and replaces it only when
 * called with a different activity. Both the close image and the copy text end in dismiss, which
 * first shows the hongbao dialog. The dialog is its own click listener and tells the two views
 * apart by identity.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ToastUtils;

public class SGQrcodeDialog extends SGSmallDialog implements View.OnClickListener {

	private static final String TAG = "SGMessageDialog";
	private static SGQrcodeDialog instance;

	/**
	 * May be null; dismiss then closes without reshowing anything.
	 */
	private SGHongbaoDialog sgHongbaoDialog;
	private ImageView mLogo;
	private Activity activity;
	private ImageView closeImg;
	private TextView copyText;

	/**
	 * A reused instance keeps the activity and hongbao dialog given on first creation; later
	 * arguments are ignored unless the activity is another one, which gets a new dialog.
	 */
	public static SGQrcodeDialog getInstance(Activity activity,SGHongbaoDialog sgHongbaoDialog) {
		if (instance == null || instance.activity != activity) {
			instance = new SGQrcodeDialog(activity,sgHongbaoDialog);
		}
		return instance;
	}

	public SGQrcodeDialog(Activity activity,SGHongbaoDialog sgHongbaoDialog) {
		super(activity);
		this.sgHongbaoDialog = sgHongbaoDialog;
		this.activity = activity;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {

		// Set on the window before the layout is inflated and returned, so showing and hiding use
		// this animation style.
		getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
		View rootView = inflater.inflate(SGR.layout.sg_qrcode, null);
		SGLog.i(TAG, "onCreate");
		return rootView;
	}

	@Override
	protected void initView(View rootView) {
		closeImg = (ImageView) rootView.findViewById(SGR.id.sg_dialog_title_bar_button_left);
		mLogo = (ImageView) rootView.findViewById(SGR.id.sg_dialog_title_bar_button);
		// Made visible because this left title-bar image is the dialog's close control.
		closeImg.setVisibility(View.VISIBLE);
		copyText = (TextView) rootView.findViewById(SGR.id.text_copy_qrcode);
		copyText.setOnClickListener(this);
		closeImg.setOnClickListener(this);
		// A tap outside the dialog also closes it.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void update(View rootView) {

	}



	/**
	 * The static instance is never cleared, so the same dialog object is shown again on every
	 * later call from the same activity.
	 */
	@Override
	public void dismiss() {
		if(null != sgHongbaoDialog){
			// Shown before super.dismiss, so the hongbao dialog comes up as this one leaves.
			sgHongbaoDialog.show();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if(v == closeImg){
			dismiss();
		}
		// Not an else-if, but closeImg and copyText are separate views, so at most one branch runs
		// per click.
		if(v == copyText){
			ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			// The label only describes the clip; the second argument is the text that gets pasted.
			cmb.setPrimaryClip(ClipData.newPlainText("Label", "示例公众号"));
			ToastUtils.toastShow(getContext(), "公众号已复制，快去微信里面黏贴关注吧！");
			dismiss();
		}

	}
}
