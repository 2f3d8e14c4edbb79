/*
 * Shows the notice list in a small dialog built on the gift layout. initView shows the progress
 * bar and asks SystemService for notices on the shared pool, passing the dialog itself as the
 * callback. onSGRequestFinished parses the reply into mMsgData, and showList puts the list into
 * the container. The detail view's back signal reuses the stored mMsgData, so returning to the
 * list sends no new request.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.personcenter.fragment.SGPersonCenterFrgmentMSG;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.model.MsgFragmentJBean;
import com.zentavo.sdk.net.service.SystemService;
import com.zentavo.sdk.net.utils.json.JsonUtility;
import com.zentavo.sdk.net.utils.reflection.ReflectionUtils;

/**
 * 消息中心（和礼包共用布局）。打开时取公告，列在 SGPersonCenterFrgmentMSG 里；点一条看详情，详情里返回回到列表。
 * 和礼包一样，关掉后下次打开是新的对话框，会重新取。
 */
public class SGMsgDialog extends SGSmallDialog {

    /**
     * Cached dialog for the current activity; getInstance fills it and dismiss clears it.
     */
    private static SGMsgDialog instance;

    private ImageView mCloseBtn;
    private LinearLayout mProgressBar;
    private RelativeLayout mFragment;
    private MsgFragmentJBean mMsgData;

    public static SGMsgDialog getInstance(Activity activity) {
        // A dialog is reused only for the same activity; a call with another activity replaces the
        // cached one.
        if (instance == null || instance.getActivity() != activity) {
            instance = new SGMsgDialog(activity);
        }
        return instance;
    }

    public SGMsgDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_gift, null);
    }

    @Override
    protected void initView(View view) {
        mCloseBtn = view.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mProgressBar = view.findViewById(SGR.id.sg_ll_login_progress);
        mFragment = view.findViewById(SGR.id.sg_personcenter_fragment);
        mCloseBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setOnClickListener(this);
        mProgressBar.setVisibility(View.VISIBLE);
        // The notice request runs on the shared pool, not on the thread that calls initView.
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SystemService.getInstance().getNotice(getActivity(), "flagGetNotice", SGMsgDialog.this);
            }
        });
    }

    @Override
    protected void update(View view) {
        Util.setLogo(getActivity(), null, view, "消 息");
    }

    @Override
    public void onSGRequestFinished(String id, Object o) {
        try {
            // The reply is cast to String and parsed; on any failure the trace is printed,
            // showList is skipped and the progress bar stays visible.
            mMsgData = (MsgFragmentJBean) JsonUtility.createStrongObjectFromJSON(
                    ReflectionUtils.discoverType(MsgFragmentJBean.class), (String) o);
            showList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 详情里点返回发 100073，回到列表。
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.HANDLER_MSG_DETAIL_BACK) {
                showList();
            }
        }
    };

    /**
     * Hides the progress bar, hands the current data and handler to the shared fragment, then
     * makes the fragment the container's only child.
     */
    private void showList() {
        mProgressBar.setVisibility(View.GONE);
        SGPersonCenterFrgmentMSG fragment = SGPersonCenterFrgmentMSG.getInstance(getActivity());
        fragment.addData(mMsgData, mMsgHandler, mFragment);
        // Clearing first also detaches the fragment if it is already here, since addView rejects a
        // view that still has a parent.
        mFragment.removeAllViews();
        mFragment.addView(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss so the next getInstance cannot return this closed dialog.
        instance = null;
        super.dismiss();
    }
}
