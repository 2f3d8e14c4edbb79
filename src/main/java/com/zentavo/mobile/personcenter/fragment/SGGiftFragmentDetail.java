/*
 * Shows one gift's details in a reusable view. The gift list hands in a gift record, its game
 * icon, the active tab type and the page's Handler, and the view fills its text fields and icon
 * from them. Its two buttons report back only through that Handler: HANDLER_GIFT_CLOSE after the
 * code dialog opens, and HANDLER_GIFT_DETAIL_BACK for the back button. The page that owns the
 * Handler decides what replaces the view, and getInstance keeps one static instance per Activity.
 */
package com.zentavo.mobile.personcenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.base.SGLinearLayout;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.common.SGGetGiftCodeDialog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.sdk.net.model.GiftFragmentJBean;

/**
 * 
 * 描述：
 *         【礼包详细】 自定义view 设置显示 
 */
public class SGGiftFragmentDetail extends SGLinearLayout {
	private GiftFragmentJBean.GiftDatas mGiftDatas;
	private int mGiftType;
	private Handler mPersonHandler;
	private Activity mActivity;
	private Button mBtn_LookCode;
	private Button mBtn_Back;
	private static SGGiftFragmentDetail mSgGiftFragmentDetail;

	private TextView mGiftName;
	private TextView mgiftSurplusnNum;
	private TextView mGiftDeadLine;
	private TextView mGiftContent;
	private TextView mTv_GetGift;
	private ImageView mGiftGameIcon;
	/**
	 * Game icon from the caller. It is null when decodeFile could not read the icon file, and
	 * setImageBitmap then clears the image.
	 */
	private Bitmap mBitmap;

	public SGGiftFragmentDetail(Activity context) {
		super(context);
		mActivity = context;
	}

	/**
	 * One shared view per Activity; a call from another Activity builds a new view for it, and
	 * other calls only detach it from its current parent so it can be added again.
	 */
	public static SGGiftFragmentDetail getInstance(Activity mActivity) {
		if (mSgGiftFragmentDetail == null || mSgGiftFragmentDetail.getContext() != mActivity) {
			mSgGiftFragmentDetail = new SGGiftFragmentDetail(mActivity);
		}
		// Detaching works by clearing every child of the old parent, not only this view.
		if (mSgGiftFragmentDetail.getParent() != null) {
			((ViewGroup) mSgGiftFragmentDetail.getParent()).removeAllViews();
		}
		return mSgGiftFragmentDetail;
	}

	/**
	 * Stores the record and callbacks and fills the views at once. It then returns getInstance for
	 * the given Activity, which is this same view when it was built for that Activity, already
	 * detached from any parent so the caller can add it.
	 */
	public SGGiftFragmentDetail addDataToFragment(GiftFragmentJBean.GiftDatas mGiftDatas, Bitmap bitmap, int type,
			Handler mPersonHandler, Activity mActivity) {
		this.mBitmap = bitmap;
		this.mGiftDatas = mGiftDatas;
		this.mGiftType = type;
		this.mPersonHandler = mPersonHandler;
		this.mActivity = mActivity;
		setDataToView();
		return getInstance(mActivity);
	}

	@Override
	public View bindLayout(LayoutInflater layoutInflater) {
		View _v = layoutInflater.inflate(SGR.layout.sg_gift_fragment_detail, null);
		findId(_v);
		return _v;
	}

	/**
	 * 设置信息
	 */
	private void setDataToView() {
		// The mGiftGameIcon check skips filling until findId has run, since that icon is the last
		// view it looks up. A null gift record leaves the old contents on screen.
		if (null != mGiftDatas && null != mGiftGameIcon) {
			// The code button is hidden on the all-gifts tab and shown for any other type, such as
			// GIFTTYPE_ALREADY (1000).
			if (mGiftType == SGPersonCenterFrgmentGift.GIFTTYPE_ALL) {
				mBtn_LookCode.setVisibility(View.GONE);
			} else {
				mBtn_LookCode.setVisibility(View.VISIBLE);
			}
			mGiftName.setText(mGiftDatas.getName());
			mgiftSurplusnNum.setText(mGiftDatas.getNum());
			mGiftDeadLine.setText("截止日期：" + mGiftDatas.getE_date());
			// Content and usage text are each indented with three tab characters.
			mGiftContent.setText("\t\t\t" + mGiftDatas.getContent());
			mTv_GetGift.setText("\t\t\t" + mGiftDatas.getUsage());
			mGiftGameIcon.setImageBitmap(mBitmap);
		}

	}

	private void findId(View _v) {
		mGiftName = (TextView) _v.findViewById(SGR.id.sg_tv_gift_name_detail);
		mgiftSurplusnNum = (TextView) _v.findViewById(SGR.id.sg_tv_gift_surplus_detail);
		mGiftDeadLine = (TextView) _v.findViewById(SGR.id.sg_tv_gift_deadline_detail);
		mGiftContent = (TextView) _v.findViewById(SGR.id.sg_tv_gift_content_detail);
		mTv_GetGift = (TextView) _v.findViewById(SGR.id.sg_tv_gift_getgift_detail);
		mBtn_LookCode = (Button) _v.findViewById(SGR.id.sg_btn_lookforgamecode);
		// Starts hidden, so the button stays out of sight until setDataToView picks its
		// visibility.
		mBtn_LookCode.setVisibility(View.GONE);
		mBtn_LookCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				/******************* 点击之后显示弹出框之后弹出展示唯一码的dialog ********************/
				new SGGetGiftCodeDialog(mActivity,mGiftDatas,null).show();
				// The dialog is shown first, then the page Handler is told to close the gift page.
				// mPersonHandler must have been set by addDataToFragment before any click.
				mPersonHandler.sendEmptyMessage(Constants.HANDLER_GIFT_CLOSE);
			}
		});

		mBtn_Back = (Button) _v.findViewById(SGR.id.sg_tv_back_detail);
		mBtn_Back.setText("返回上一页");
		mBtn_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only a message; the page that owns mPersonHandler puts the list back.
				mPersonHandler.sendEmptyMessage(Constants.HANDLER_GIFT_DETAIL_BACK);
			}
		});
		mGiftGameIcon = (ImageView) _v.findViewById(SGR.id.sg_gift_gameicon_detail);
	}

}
