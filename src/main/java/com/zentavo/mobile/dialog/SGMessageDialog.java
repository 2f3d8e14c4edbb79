/*
 * Shows a real-name verification prompt whose message and single action button text come from the
 * caller, layered over the SGHongbaoDialog passed in. The back image reports a cancel through the
 * callback and closes. The action button first checks that a given app package is installed, then
 * fires the callback and closes. Each close runs through dismiss, which shows the parent dialog
 * again, so the two dialogs take turns on screen.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;

/**
 * 实名制提示
 * 
 */
public class SGMessageDialog extends SGSmallDialog implements View.OnClickListener {
	private static final String TAG = "SGMessageDialog";
	private String message;
	private String messageBtn;
	/**
	 * Receives the cancel event from the back image and the confirm event from the action button.
	 */
	private SGHongbaoDialog.WeixinCallBack weixinCallBack;
	/**
	 * Parent dialog shown again on dismiss; when null, closing shows nothing else.
	 */
	private SGHongbaoDialog sgHongbaoDialog;
	private ImageView mBackImg;
	private TextView bangText;
	private ImageView mLogo;

	private static SGMessageDialog instance;

	public static SGMessageDialog getInstance() {
		return instance;
	}

	public SGMessageDialog(Activity context, String message, String messageBtn, SGHongbaoDialog sgHongbaoDialog, SGHongbaoDialog.WeixinCallBack weixinCallBack) {
		super(context);
		this.message = message;
		this.messageBtn = messageBtn;
		this.weixinCallBack = weixinCallBack;
		this.sgHongbaoDialog=sgHongbaoDialog;
	}

	@Override
	public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
		return inflater.inflate(SGR.layout.sg_message, null);
	}

	@Override
	protected void update(View view) {
		Util.setLogo(getActivity(), mLogo, view, "实名认证");
	}

	@Override
	protected void initView(View view) {
		TextView messageText = (TextView) view.findViewById(SGR.id.text_message);
		mBackImg = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button_left);
		bangText = (TextView) view.findViewById(SGR.id.text_hongbao_dialog_bang);
		mLogo = (ImageView) view.findViewById(SGR.id.sg_dialog_title_bar_button);

		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		bangText.setOnClickListener(this);
		messageText.setText(message);
		bangText.setText(messageBtn);
		// Tapping outside the dialog also closes it.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 关闭切换
	 */
	@Override
	public void dismiss() {
		// The parent is shown before this dialog closes; with no parent this only closes.
		if(sgHongbaoDialog!=null){
			sgHongbaoDialog.show();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackImg) {
			// The cancel callback is optional here, so a null callback still lets the dialog
			// close.
			if (weixinCallBack != null) {
				weixinCallBack.cancleWeixinBang();
			}
			dismiss();
		}
		if (v == bangText) {
			// When the package is missing, a toast asks the user to install it and the dialog
			// stays open without firing the callback.
			if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
				ToastUtils.toastShow(getActivity(), "您未安装微信，请先安装微信后重试！");
				return;
			}
			// The callback runs before dismiss, so it fires while this dialog is still showing and
			// before the parent is shown again.
			weixinCallBack.weixinCallback();
			dismiss();
		}
	}
}
