/*
 * Shows a short notice to minors that can close itself after a given number of seconds.
 * getInstance keeps one shared dialog and records the text and timeout only when it creates that
 * dialog; later calls return the same dialog with the stored values. initView starts a Timer whose
 * task posts a close message to a Handler, which hides and dismisses the shared instance. dismiss
 * clears the shared instance and cancels the timer, so the next getInstance builds a fresh dialog.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SGMinorNoticeDialog extends SGSmallDialog implements View.OnClickListener {
	private static final int COMMAND_CLOSE_DIALOG = 1;
	private static SGMinorNoticeDialog instance;
	/**
	 * Static, so these values outlive a dismissed instance. An empty text keeps the layout's own
	 * text, and a timeout of zero or less turns auto-close off.
	 */
	private static String mContent = "";
	private static int mTimeout = 0;

	private Timer mTimer;
	private TextView sg_minor_notice_text;
	public SGMinorNoticeDialog(Activity context) {
		super(context);
	}

	public static SGMinorNoticeDialog getInstance(Activity context , int timeout , String content) {
		if (instance == null) {
			instance = new SGMinorNoticeDialog(context);
			mTimeout = timeout;
			mContent = content;
		}
		return instance;
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
		return inflater.inflate(SGR.layout.sg_minor_notice_dialog, null);
	}

	@Override
	protected void update(View view) {
	}

	@Override
	protected void initView(View view) {
		sg_minor_notice_text = (TextView) findViewById(SGR.id.sg_minor_notice_text);
		if (!TextUtils.isEmpty(mContent)) {
			sg_minor_notice_text.setText(mContent);
		}
		if (mTimeout > 0) {
			// A timer left from an earlier initView is cancelled, so at most one close is pending
			// for this dialog.
			if (mTimer != null) {
				mTimer.cancel();
			}
			final Timer timer = new Timer();
			mTimer = timer;
			// The delay is in milliseconds, so a timeout of 5 fires after 5000 ms.
			mTimer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// The timer runs on its own thread, so the close is posted through the
							// Handler instead of touching the dialog here (dismiss may clear mTimer meanwhile).
							mHandler.sendEmptyMessageDelayed(COMMAND_CLOSE_DIALOG, 0);
							// The timer is one-shot; cancelling it from inside its own task ends
							// its background thread.
							timer.cancel();
						}
					}, mTimeout * 1000
			);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		instance = null;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	/**
	 * Built without a Looper argument, so messages are handled on the thread that constructs the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
					case COMMAND_CLOSE_DIALOG:
						// If the dialog was already dismissed, instance is null and a late close
						// message does nothing.
						if (instance != null) {
							instance.hide();
							instance.dismiss();
						}
						break;
				}
			}
		}
	};

}
