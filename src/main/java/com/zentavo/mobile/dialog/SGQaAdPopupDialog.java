/*
 * Shows a modal popup with a banner image loaded from a URL, a close button and a confirm button.
 * getInstance keeps one shared dialog and overwrites the static image URL on every call, so the
 * URL passed last before initView runs is the one loaded. dismiss clears the shared instance, so
 * the next getInstance builds a fresh dialog.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zentavo.glide.Glide;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;

public class SGQaAdPopupDialog extends SGSmallDialog {

	/**
	 * Static so getInstance can set it before the dialog's views exist; initView reads it when
	 * loading the banner.
	 */
	private static String sImageUrl = "";

	private static SGQaAdPopupDialog instance;
	private View.OnClickListener onConfirmClickListener;

	/**
	 * The activity is only used when no instance exists; a later call with another activity still
	 * returns the existing dialog with just the URL replaced.
	 */
	public static SGQaAdPopupDialog getInstance(Activity activity, String imageUrl) {
		if (instance == null) {
			instance = new SGQaAdPopupDialog(activity);
		}
		sImageUrl = imageUrl;
		return instance;
	}

	public SGQaAdPopupDialog(Activity activity) {
		super(activity);
	}

	public SGQaAdPopupDialog setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
		this.onConfirmClickListener = onConfirmClickListener;
		return instance;
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(SGR.layout.sg_qa_ad_popup_dialog, null);
	}

	@Override
	protected void initView(View rootView) {
		getWindow().setDimAmount(0.6f);
		// Back press cannot close it, so the two buttons are the ways out.
		setCancelable(false);

		findViewById(SGR.id.sg_qa_ad_close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(SGR.id.qa_ad_next_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the button only closes the dialog.
				if (onConfirmClickListener != null) {
					SGLog.i("you clicked on me");
					onConfirmClickListener.onClick(v);
				}
				dismiss();
			}
		});

		ImageView banner = (ImageView)findViewById(SGR.id.sg_qa_ad_banner);
		// If the load fails, the error drawable is shown in the banner instead.
		Glide.with(getActivity()).load(sImageUrl).crossFade().error(SGR.drawable.sg_game_error_bg).into(banner);
	}

	@Override
	protected void update(View rootView) {

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cleared after super.dismiss so getInstance creates a new dialog next time rather than
		// handing back a dismissed one.
		instance = null;
	}
}
