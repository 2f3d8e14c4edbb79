/*
 * Shows one message's HTML body in a WebView, with a back button. bindLayout finds the views and
 * configures the WebView once, and addData later loads the chosen message into it, so the layout
 * must be bound before addData is called. The back button only sends HANDLER_MSG_DETAIL_BACK to
 * the page Handler given to addData. Like the gift detail, one static instance is kept per
 * Activity.
 */
package com.zentavo.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.zentavo.mobile.base.SGLinearLayout;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.sdk.net.model.MsgFragmentJBean;

public class SGMsgFragmentDetail extends SGLinearLayout {
	private Handler mMsgHandler;
	private Handler mPersonHandler;
	private Activity mActivity;
	private static SGMsgFragmentDetail mSgMsgFragmentDetail;
	private WebView mMsgContent;
	private Button mMsgBack;
	private MsgFragmentJBean.Datas mData;

	public SGMsgFragmentDetail(Activity context) {
		super(context);
		mActivity = context;
	}

	/**
	 * Same shared-instance rule as the gift detail: created once per Activity, detached from any
	 * old parent on each call.
	 */
	public static SGMsgFragmentDetail getInstance(Activity mActivity) {
		if (mSgMsgFragmentDetail == null || mSgMsgFragmentDetail.getContext() != mActivity) {
			mSgMsgFragmentDetail = new SGMsgFragmentDetail(mActivity);
		}
		if (mSgMsgFragmentDetail.getParent() != null) {
			((ViewGroup) mSgMsgFragmentDetail.getParent()).removeAllViews();
		}
		return mSgMsgFragmentDetail;
	}

	public void addData(MsgFragmentJBean.Datas data, Handler msg_Handler, Handler person_Handler) {
		this.mMsgHandler = msg_Handler;
		this.mPersonHandler = person_Handler;
		this.mData = data;
		// Loads the content as an HTML string with no base URL and UTF-8 encoding. mMsgContent
		// must already exist from bindLayout, or this call fails.
		mMsgContent.loadDataWithBaseURL(null, mData.getContent(), "text/html", "utf-8", null);
		mData.getRead();
	}

	@Override
	public View bindLayout(LayoutInflater layoutInflater) {
		View _v = layoutInflater.inflate(SGR.layout.sg_msg_fragment_detail, null);
		findId(_v);
		setDataToView();
		return _v;
	}

	private void setDataToView() {
		// Colour 0 is fully transparent, so the layout's own background shows behind the page.
		mMsgContent.setBackgroundColor(0);
		mMsgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 常规缓存模式
		mMsgContent.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// 设置WebView支持javascript
		mMsgContent.getSettings().setJavaScriptEnabled(true);
		// 支持手机屏尺寸
		mMsgContent.getSettings().setUseWideViewPort(true);
		// 页面缩放至屏幕尺寸
		mMsgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with the wide viewport, overview mode zooms the page out so its full width fits
		// the screen.
		mMsgContent.getSettings().setLoadWithOverviewMode(true);
		// 使控件能够上下滑动
		mMsgContent.requestFocus();
		// 垂直滚动条
		mMsgContent.setVerticalScrollBarEnabled(true);
		// 文字缩放到最大
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// setTextZoom takes a percentage, so 200 draws text at twice its normal size. Older
			// systems fall back to the largest fixed text size.
			mMsgContent.getSettings().setTextZoom(200);
		} else {
			mMsgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}

		mMsgBack.setText("返回");
		mMsgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only a message; the page that owns mPersonHandler swaps the view back.
				// mPersonHandler must have been set by addData first.
				mPersonHandler.sendEmptyMessage(Constants.HANDLER_MSG_DETAIL_BACK);
			}
		});
	}

	private void findId(View _v) {
		mMsgContent = (WebView) _v.findViewById(SGR.id.sg_tv_msg_content_detail);
		mMsgBack = (Button) _v.findViewById(SGR.id.sg_tv_msg_back_detail);
	}

}
