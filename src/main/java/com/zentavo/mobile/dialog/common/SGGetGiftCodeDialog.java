/*
 * Shows a gift code, with a copy-to-clipboard button. If the passed bean already has a code,
 * update shows it at once. Otherwise update shows a loading panel and asks GiftService for a code
 * by the bean's hd value, and mGiftPopHandler swaps the panels in when a code arrives. Code and hd
 * are static, so a newer dialog overwrites an older one's values. onStart sets the width from the
 * screen orientation.
 */
package com.zentavo.mobile.dialog.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentavo.mobile.base.SGDialog;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.model.GiftCodeJBean;
import com.zentavo.sdk.net.model.GiftFragmentJBean;
import com.zentavo.sdk.net.service.GiftService;

public class SGGetGiftCodeDialog extends SGDialog {
    private ImageView mIcon;
    private TextView mGiftName;
    private Button mBtnCopy;
    /**
     * Null means the code has not been fetched yet. update, the handler and the copy button all
     * read it.
     */
    private static String mGiftCodeStr;
    private static String mGiftHDStr; // 领取时发给服务器的礼包 hd
    private TextView mGiftCode;
    private RelativeLayout mRelat_GettingCode;
    private RelativeLayout mRelat_GiftCode;
    private RelativeLayout mRelat_GiftTitle;
    private Handler mGiftHandler;

    public SGGetGiftCodeDialog(Activity activity, GiftFragmentJBean.GiftDatas mCodeBean, Handler mHandler) {
        super(activity);
        mGiftCodeStr = mCodeBean.getCode();
        mGiftHDStr = mCodeBean.getHd();
        mGiftHandler = mHandler;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        //Dialog 全屏之去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(SGR.layout.sg_getgiftcode_pop, null);
    }

    @Override
    protected void initView(View view) {
        mRelat_GettingCode = (RelativeLayout) view.findViewById(SGR.id.sg_relat_getgift_getting);
        mRelat_GiftCode = (RelativeLayout) view.findViewById(SGR.id.sg_relat_giftcode);
        mRelat_GiftTitle = (RelativeLayout) view.findViewById(SGR.id.sg_relat_gifttitle);
        mIcon = (ImageView) view.findViewById(SGR.id.sg_img_icon_giftdetail);
        mGiftName = (TextView) view.findViewById(SGR.id.sg_giftname_detail);
        mGiftCode = (TextView) view.findViewById(SGR.id.sg_tv_giftcode);
        mBtnCopy = (Button) view.findViewById(SGR.id.sg_getgiftcode_copy);
        // Back cannot close the dialog; only copy or a network error closes it.
        setCancelable(false);
    }

    @Override
    protected void update(View view) {
        // No code yet, so the loading panel is shown and a request is sent; the handler fills in
        // the code later.
        if (mGiftCodeStr == null) {
            mRelat_GettingCode.setVisibility(View.VISIBLE);
            mRelat_GiftTitle.setVisibility(View.GONE);
            mRelat_GiftCode.setVisibility(View.GONE);
            new GiftService().getGiftCode(getActivity(), mGiftHDStr, mGiftPopHandler);
        }

        // With a null code, this shows empty text until the handler supplies one.
        mGiftCode.setText(mGiftCodeStr);
        mBtnCopy.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getActivity()
                        .getSystemService(getActivity().CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kkk", mGiftCodeStr);
                cmb.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }

    /**
     * Gets the result of a gift claim. A what of 0 is ignored. Constants.HANDLER_ERROR means a network failure,
     * which closes the dialog with a toast. Otherwise obj is expected to be a GiftCodeJBean.
     */
    private Handler mGiftPopHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                return;
            if (msg.what == Constants.HANDLER_ERROR) {
                dismiss();
                ToastUtils.toastShow(getActivity(), "网络异常，领取失败");
                return;
            }
            if (msg.obj != null) {
                GiftCodeJBean codeBean = (GiftCodeJBean) msg.obj;
                // The code is stored before ret is checked. So even when ret is not "1", the
                // panels still switch and copy uses this code, though the text view is filled only
                // for "1".
                mGiftCodeStr = codeBean.getCode();
                // A null code leaves the loading panel in place.
                if (mGiftCodeStr != null) {

                    mRelat_GettingCode.setVisibility(View.GONE);
                    mRelat_GiftTitle.setVisibility(View.VISIBLE);
                    mRelat_GiftCode.setVisibility(View.VISIBLE);
                    if (codeBean.getRet().equals("1")) {
                        mGiftCode.setText(codeBean.getCode());
                    } else {
                        ToastUtils.toastShow(getActivity(), "领取失败！");
                    }

                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dr = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dr);
        // Landscape uses 75% of the width and portrait 90%. For example, 1920x1080 gives 1440 px
        // and 1080x1920 gives 972 px; height wraps content.
        int w = dr.widthPixels;
        int h = dr.heightPixels;
        if (w > h) {
            getWindow().setLayout((int) (w * 0.75), LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout((int) (w * 0.9), LayoutParams.WRAP_CONTENT);
        }

    }

}
