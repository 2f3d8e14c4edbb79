/*
 * Shows a shared notice dialog whose text, title, height and closing action depend on an integer
 * type. Types 1 to 4 take their text from fixed constants, and other types use the caller's
 * message. initData turns that text into HTML and loads it into a WebView with scripting on.
 * Closing through the button clears the shared instance, runs the action for the type (requesting
 * game time, logging out, or ending the process), then runs a one-shot custom listener.
 * getInstance reuses an existing dialog and ignores the new message and type until that dialog is
 * dismissed.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGChannelAPI;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGFcmDialog;

/**
 * 公共提示
 *
 */
public class SGNoticeDialog extends SGSmallDialog implements View.OnClickListener {
	private String message;
	private int type = 0;
	private String title;
	private static SGNoticeDialog instance;
	private ImageView mLogo;
	private WebView messageWebView;
	private TextView bangText;
	private ViewGroup sg_notice_wrap;
	/**
	 * Runs once, after the type action in dismiss, and is then cleared.
	 */
	private Runnable onCustomClickListener;

	/**
	 * Returns the shared instance rather than this, so chained calls reach the dialog held by
	 * getInstance.
	 */
	public SGNoticeDialog setOnCustomClickListener(Runnable onCustomClickListener) {
		this.onCustomClickListener = onCustomClickListener;
		return instance;
	}

	public static SGNoticeDialog getInstance(Activity context, String message, int type) {
		if (instance == null) {
			instance = new SGNoticeDialog(context, message, type);
		}
		return instance;
	}

	public SGNoticeDialog(Activity context, String message, int type) {
		super(context);
		this.message = message;
		this.type = type;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
		return inflater.inflate(SGR.layout.sg_notice, null);
	}

	@Override
	protected void update(View view) {
	}

	@Override
	protected void initView(View view) {
		messageWebView = (WebView) view.findViewById(SGR.id.text_message);
		messageWebView.getSettings().setJavaScriptEnabled(true);
		messageWebView.setBackgroundColor(0);
		messageWebView.requestFocus();
		messageWebView.setVerticalScrollBarEnabled(true);
		sg_notice_wrap = (ViewGroup) view.findViewById(SGR.id.sg_notice_wrap);
		bangText = (TextView) view.findViewById(SGR.id.text_notice_sure);
		mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);

		bangText.setOnClickListener(this);
		// Only the confirm button closes this dialog; outside taps do not.
		setCanceledOnTouchOutside(false);
		initData(view);
	}

	private void initData(View view) {
		String[] messages;
		// Types 1 and 2 keep the height set by the layout, and every other type switches it to
		// wrap the content.
		ViewGroup.LayoutParams layoutParams = sg_notice_wrap.getLayoutParams();
		switch (type) {
			case 1:
				//防沉迷提示
				message = Constants.ZENTAVO_FCM_NOTICE_TEXT.replace("\\n", "\n");
				messages = message.split("\n");
				// With three or more lines, the second line is indented with full-width spaces and
				// gets an extra newline. Each later line is bolded if it contains 【, indented if
				// it contains ）, or wrapped in a span otherwise. For example, lines A, B, X【y】
				// become A, an indented B with a newline, and a bolded X【y】. The extra newline
				// later gives a blank line after B.
				if (messages.length > 2) {
					messages[1] = "　　" + messages[1].trim() + "\n";
					for (int i = 2; i < messages.length; i++) {
						if (messages[i].contains("【")) {
							messages[i] = "<strong>" + messages[i] + "</strong>";
						} else if (messages[i].contains("）")) {
							messages[i] = "　　" + messages[i];
						} else {
							messages[i] = "<span>" + messages[i] + "</span>";
						}
					}
					message = "<div style='color:#151515;'>" + TextUtils.join("\n", messages) + "</div>";
				}
				title = "防沉迷系统说明";
				break;
			case 2:
				// 游戏起始时间通知
				message = Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT.replace("\\n", "\n");
				messages = message.split("\n");
				// Only the second line is indented here; texts of fewer than two lines pass
				// through unchanged.
				if (messages.length >= 2) {
					messages[1] = "　　" + messages[1].trim() + "\n";
				}
				message = TextUtils.join("\n", messages);
				title = "温馨提示";
				break;
			case 3:
				// 限制登录通知
				message = Constants.ZENTAVO_FCM_NOT_IN_TIME_TEXT.replace("\\n", "\n");
				title = "温馨提示";
				//设置高度
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				break;
			case 4:
				// 游戏防沉迷时间到提示
				message = Constants.ZENTAVO_FCM_TIMEOUT_TEXT.replace("\\n", "\n");
				//设置高度
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				title = "温馨提示";
				break;
			default:
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				title = "温馨提示";
				break;
		}
		//换行得到<br/>
		message = message.replaceAll("\n", "<br/>");
		//加入html标签
		String text = "<![CDATA[<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> <title>Document</title></head><body style=\"text-align:justify;font-size: 12px;color:#151515 \">" + message + "</body></html>]]>";
		//应用更改参数
		sg_notice_wrap.setLayoutParams(layoutParams);
		// Before this point, every newline, including the extra one after line two, was turned
		// into a br tag and the text was wrapped in a page shell that sets font size and colour.
		// That shell is passed through Html.fromHtml, and its string form is what the WebView
		// loads.
		String html = String.valueOf(Html.fromHtml(text));
		messageWebView.getSettings().setLoadWithOverviewMode(true);
		messageWebView.getSettings().setDefaultTextEncodingName("utf-8");
		messageWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
		// The title chosen for the type is shown in the title bar.
		Util.setLogo(getActivity(), mLogo, view, title);
	}

	@Override
	public void dismiss() {
		// The shared slot is cleared before the type action runs, so any later getInstance call
		// builds a new dialog with its own message and type.
		if (instance != null) {
			instance = null;
		}
		super.dismiss();
		switch (type) {
			case 2:
				SGChannelAPI.getInstance().getMinorGameTime(getActivity(), false);
				break;
			case 1:
				// With no session, type 1 does nothing on close. Age 0 shows a verification toast
				// and opens SGFcmDialog. Any other age stores isFcmOnlineTime as "0" and requests
				// game time with true.
				if (SGBaseInfo.gSessionObj != null) {
					if (SGBaseInfo.gSessionObj.getAge() == 0) {
						ToastUtils.toastShow(getActivity(), "请先进行实名认证！");
						SGFcmDialog.getInstance(getActivity(), null).show();
					} else {
						// These two positions are only written to the log.
						int index = Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT.lastIndexOf("：");
						int lastIndex = Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT.length() - 1;
						SGLog.i("温馨提示" + (index));
						SGLog.i("温馨提示" + lastIndex);
						ImageUtils.setSharePreferences(getActivity(), "isFcmOnlineTime", "0");
						SGChannelAPI.getInstance().getMinorGameTime(getActivity(), true);
					}
				}
				break;
			case 3:
			case 4:
			case 5:
				// Types 3 to 5 log out using the connect SDK's main activity rather than this
				// dialog's activity.
				SGAPI.getInstance().logout(SGConnectSDK.getInstance().getMainActivity());
				break;
			case 6:
				break;
			default:
				// Type 0 and any type not listed finish the activity and end the process, so the
				// custom listener below never runs for them.
				getActivity().finish();
				System.exit(0);
				break;
		}
		if (onCustomClickListener != null) {
			onCustomClickListener.run();
			onCustomClickListener = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bangText) {
			dismiss();
		}
	}

}
