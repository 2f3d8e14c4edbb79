/*
 * Runs the gift page: a list of gifts with two radio tabs, one for all gifts and one for gifts
 * already received. The page supplies a fetched gift bean through addDataToFragment or
 * backToFragment. A tab click hides the list and refetches through GiftService; mGiftHandler then
 * refills the adapter and forwards the bean to the page Handler. The selected tab lives in
 * mSelectGiftType, and the received tab is built by filtering the full list. Tapping a row loads
 * that game's cached icon and swaps the shared detail view into the page container.
 */
package com.zentavo.mobile.personcenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zentavo.mobile.base.SGLinearLayout;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.personcenter.fragment.adapter.SGGiftFragmentAdapter;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.sdk.net.model.GiftFragmentJBean;
import com.zentavo.sdk.net.service.GiftService;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：
 *         【个人中心--礼包】
 */
public class SGPersonCenterFrgmentGift extends SGLinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Static, so the list view, its adapter and the selected tab survive across openings of the
	 * gift page from the same Activity.
	 */
	private static SGPersonCenterFrgmentGift mPersonCenterFrgmentGift;
	private SGGiftFragmentAdapter mAdapter;
	private Handler mPersonHandler;
	private Activity mActivity;
	/**
	 * Static, so the last fetched gift bean is shared by every instance.
	 */
	private static GiftFragmentJBean mGiftBean;
	/**
	 * The list last handed to the adapter, full or filtered, so onItemClick can index it by row
	 * position.
	 */
	private List<GiftFragmentJBean.GiftDatas> mDataList;
	private List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList;
	private int mSelectGiftType;
	/**
	 * Both tab codes are nonzero, so a mSelectGiftType of 0 means no tab has been chosen yet.
	 */
	public static final int GIFTTYPE_ALL = 1001;
	public static final int GIFTTYPE_ALREADY = 1000;
	private RadioButton mAllGift;
	private RadioButton mAlreadyGift;
	private ListView mGiftListView;
	private LinearLayout mLLgetGift;
	private RelativeLayout mFragment;
	/**
	 * Folder under external storage where onItemClick looks for game icon files.
	 */
	private final String PATH = "/zentavoDownload/";

	public SGPersonCenterFrgmentGift(Context context) {
		super(context);
	}

	public static SGPersonCenterFrgmentGift getInstance(Context context) {
		if (mPersonCenterFrgmentGift == null || mPersonCenterFrgmentGift.getContext() != context) {
			mPersonCenterFrgmentGift = new SGPersonCenterFrgmentGift(context);
		}
		if (mPersonCenterFrgmentGift.getParent() != null) {
			((ViewGroup) mPersonCenterFrgmentGift.getParent()).removeAllViews();
		}
		return mPersonCenterFrgmentGift;
	}

	public void addDataToFragment(GiftFragmentJBean giftFragmentJBean, Handler mPersonHandler, Activity mActivity,
			RelativeLayout fragment) {
		mGiftBean = giftFragmentJBean;
		this.mPersonHandler = mPersonHandler;
		this.mActivity = mActivity;
		this.mFragment = fragment;
		mDataList = mGiftBean.getData();
		// On the first load no tab has been picked, so the all-gifts tab is used.
		if (mSelectGiftType == 0) {
			mSelectGiftType = GIFTTYPE_ALL;
		}
		// 判断是否是已领取的礼包状态
		if (mSelectGiftType == GIFTTYPE_ALREADY) {
			mDataList = getAlreadyGift(mAlreadyGiftList, mGiftBean.getData());
		}
		// The adapter is built and attached only once; later loads just swap its data and tab
		// type.
		if (null != mAdapter)
			mAdapter.changeData(mDataList, mSelectGiftType, mPersonHandler, mFragment);
		else {
			mAdapter = new SGGiftFragmentAdapter( mGiftHandler, mPersonHandler, mFragment);
			// 将适配器附着到listview上
			mGiftListView.setAdapter(mAdapter);
			mAdapter.addData(mDataList,mActivity, mSelectGiftType,mPersonHandler,mFragment);
		}
	}

	/**
	 * Reloads the list on return from the detail view and keeps the current tab. Unlike
	 * addDataToFragment it neither defaults the tab nor builds the adapter, so addDataToFragment
	 * must have run before it.
	 */
	public void backToFragment(GiftFragmentJBean giftFragmentJBean, Handler mPersonHandler, Activity mActivity,
			RelativeLayout fragment) {
		mGiftBean = giftFragmentJBean;
		this.mPersonHandler = mPersonHandler;
		this.mActivity = mActivity;
		this.mFragment = fragment;
		mDataList = mGiftBean.getData();
		// 判断是否是已领取的礼包状态
		if (mSelectGiftType == GIFTTYPE_ALREADY) {
			mDataList = getAlreadyGift(mAlreadyGiftList, giftFragmentJBean.getData());
		}
		mAdapter.changeData(mDataList, mSelectGiftType, mPersonHandler, mFragment);
	}

	@Override
	public View bindLayout(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(SGR.layout.sg_personcenter_gift_fragment, null);
		mGiftListView = (ListView) view.findViewById(SGR.id.sg_listview_fragment_gift);
		mAllGift = (RadioButton) view.findViewById(SGR.id.sg_rbtn_gift_allgift);
		mAlreadyGift = (RadioButton) view.findViewById(SGR.id.sg_rbtn_gift_alreadygift);
		mLLgetGift = (LinearLayout) view.findViewById(SGR.id.sg_ll_getgiftdata);
		mGiftListView.setOnItemClickListener(this);
		mAllGift.setOnClickListener(this);
		mAlreadyGift.setOnClickListener(this);
		// The static instance keeps the tab state, so a rebuilt layout restores the received tab
		// by clicking it. That click also starts a fresh fetch through onClick.
		if (mSelectGiftType == GIFTTYPE_ALREADY) {
			mAlreadyGift.performClick();
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The icon file is named by game id plus "gift". For game id 12 the path is the external
		// storage folder, then /zentavoDownload/12gift, and decodeFile returns null if that file
		// is missing.
		String gameIconName = mDataList.get(position).getGame_id() + "gift";
		Bitmap gameBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH + gameIconName);
		SGGiftFragmentDetail.getInstance(mActivity).addDataToFragment(mDataList.get(position), gameBitmap,
				mSelectGiftType, mPersonHandler, mActivity);
		// The container is cleared before the detail view is added, so only the detail is shown.
		mFragment.removeAllViews();
		mFragment.addView(SGGiftFragmentDetail.getInstance(mActivity));
	}

	@Override
	public void onClick(View v) {
		// The list stays hidden and mLLgetGift stays shown until mGiftHandler receives a non-null
		// result.
		mGiftListView.setVisibility(View.GONE);
		mLLgetGift.setVisibility(View.VISIBLE);
		mSelectGiftType = v == mAlreadyGift ? GIFTTYPE_ALREADY : GIFTTYPE_ALL;
		// The fetched result is delivered to mGiftHandler, which refills the list.
		new GiftService().getGift(mActivity, mGiftHandler);

	}

	// 已领取的礼包
	private List<GiftFragmentJBean.GiftDatas> getAlreadyGift(List<GiftFragmentJBean.GiftDatas> mAlreadyGiftList,
			List<GiftFragmentJBean.GiftDatas> allGifts) {
		List<GiftFragmentJBean.GiftDatas> list = new ArrayList<GiftFragmentJBean.GiftDatas>();
		// Keeps, in order, only gifts whose had flag is 1. For flags 1, 0, 1 it returns the first
		// and third gifts, and an empty input gives an empty list.
		for (int i = 0; i < allGifts.size(); i++) {
			if (allGifts.get(i).getHad() == 1) {
				list.add(allGifts.get(i));
			}
		}
		return list;
	}

	private Handler mGiftHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result leaves the list hidden and mLLgetGift shown.
			if (msg.obj != null) {
				mGiftListView.setVisibility(View.VISIBLE);
				mLLgetGift.setVisibility(View.GONE);
				mGiftBean = (GiftFragmentJBean) msg.obj;
				mDataList = mGiftBean.getData();
				// The full list is pushed first, then the page Handler gets the new bean as
				// HANDLER_AFTERGETGIFTREFRESH. Only after that is the list narrowed for the
				// received tab and set again with the tab type.
				mAdapter.addData(mDataList, mActivity, mSelectGiftType, mPersonHandler, mFragment);
				Message _msg = mPersonHandler.obtainMessage();
				_msg.what = Constants.HANDLER_AFTERGETGIFTREFRESH;
				_msg.obj = msg.obj;
				mPersonHandler.sendMessage(_msg);

				if (mSelectGiftType == GIFTTYPE_ALREADY) {
					mDataList = getAlreadyGift(mAlreadyGiftList, mGiftBean.getData());
				}
				mAdapter.changeData(mDataList, mSelectGiftType, mPersonHandler, mFragment);
			}

		};
	};
}
