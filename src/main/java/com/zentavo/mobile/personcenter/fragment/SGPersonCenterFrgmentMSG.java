/*
 * Runs the message page: a list of messages fed by addData from a fetched message bean. Tapping a
 * row fills the shared message detail view with that message and swaps it into the page container.
 * msgHandler, handed to the detail view, accepts HANDLER_MSGUPDATAREFRESH with a new bean. It
 * reloads the list and passes the same message on to the page Handler.
 */
package com.zentavo.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentavo.mobile.base.SGLinearLayout;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.personcenter.fragment.adapter.SGMsgFragmentAdapter;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.sdk.net.model.MsgFragmentJBean;

import java.util.List;

/**
 * 描述：【设置Fragment视图 设置数据】
 */
public class SGPersonCenterFrgmentMSG extends SGLinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * Static, so the last message bean is shared across instances.
	 */
	private static MsgFragmentJBean mMsgBeen;
	private static SGPersonCenterFrgmentMSG mSGPersonCenterFrgmentMSG;
	private SGMsgFragmentAdapter mMsgFragmentAdapter;
	private Activity mActivity;
	private ListView mMsgList;
	private Handler mPersonHandler;
	private List<MsgFragmentJBean.Datas> mList;
	private RelativeLayout mFragment;

	public SGPersonCenterFrgmentMSG(Activity context){
		super(context);
		mActivity = context;
	}
	
	public static SGPersonCenterFrgmentMSG getInstance(Activity mActivity) {
		if (mSGPersonCenterFrgmentMSG == null || mSGPersonCenterFrgmentMSG.getContext() != mActivity) {
			mSGPersonCenterFrgmentMSG = new SGPersonCenterFrgmentMSG(mActivity);
		}
		if (mSGPersonCenterFrgmentMSG.getParent() != null) {
			((ViewGroup) mSGPersonCenterFrgmentMSG.getParent()).removeAllViews();
		}
		return mSGPersonCenterFrgmentMSG;
	}

	public void addData(MsgFragmentJBean msgBeen, Handler person_handler,RelativeLayout fragmentLL) {
		mMsgBeen = msgBeen;
		this.mPersonHandler = person_handler;
		this.mFragment = fragmentLL;
		mList = mMsgBeen.getData();
		// The adapter is built and attached once; later calls only reload its data. mMsgList must
		// already be set by bindLayout.
		if (mMsgFragmentAdapter == null) {
			mMsgFragmentAdapter = new SGMsgFragmentAdapter();
			// 将适配器附着到listview上
			mMsgList.setAdapter(mMsgFragmentAdapter);
		}
		 mMsgFragmentAdapter.addData(mList);
	}

	@Override
	public View bindLayout(LayoutInflater layoutInflater) {
		View _v = layoutInflater.inflate(SGR.layout.sg_personcenter_msg_fragment, null);
		mMsgList = (ListView) _v.findViewById(SGR.id.sg_listview_fragment_msg);
		mMsgList.setOnItemClickListener(this);
		return _v;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// mList holds the list last given to the adapter, so position indexes the tapped message.
		SGMsgFragmentDetail.getInstance(mActivity).addData(mList.get(position), msgHandler, mPersonHandler);
		mFragment.removeAllViews();
		mFragment.addView(SGMsgFragmentDetail.getInstance(mActivity));
	}
	
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Other message codes are ignored. The refreshed bean replaces mList and is forwarded
			// under the same code, so the page updates as well.
			if(msg.what == Constants.HANDLER_MSGUPDATAREFRESH) {
				MsgFragmentJBean _bean = (MsgFragmentJBean) msg.obj;
				mList = _bean.getData();
				mMsgFragmentAdapter.addData(mList);
				Message _msg = mPersonHandler.obtainMessage();
				_msg.what = msg.what;
				_msg.obj = _bean;
				mPersonHandler.sendMessage(_msg);
			}
		}
	};
}
