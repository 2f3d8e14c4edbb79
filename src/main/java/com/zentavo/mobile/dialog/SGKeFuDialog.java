/*
 * Shows a customer-service dialog with a phone line, an online-service dialog, a QQ contact, a
 * version label and a logo. update fills in the version and the phone number from stored values
 * each time it runs. onClick reads the stored number again when the phone row is tapped, so it
 * dials whatever is stored at that moment. getInstance shares one instance per Activity.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.widget.view.SGOnlineServiceDialog;

public class SGKeFuDialog extends SGSmallDialog {
    private static SGKeFuDialog instance;
    private static final String TAG = "SGKeFuDialog";
    /**
     * Set only when the stored number is non-empty; otherwise it keeps its earlier value.
     */
    private String mPhone;
    private ImageView mLogo;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private LinearLayout mPhoneLayout;
    private LinearLayout mOnlineLayout;
    private LinearLayout mQQOnlineLayout;
    private TextView mPhoneText;
    private TextView mVersionText;

    /**
     * Keeps the instance while callers pass the same Activity; another Activity gets a new one.
     */
    public static SGKeFuDialog getInstance(Activity context) {
        if (instance == null || instance.getActivity() != context) {
            instance = new SGKeFuDialog(context);
        }
        return instance;
    }

    public SGKeFuDialog(Activity context) {
        super(context);
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(SGR.layout.sg_kefu, null);
        SGLog.i(TAG, "onCreate");
        return view;
    }

    @Override
    protected void initView(View contentView) {
        mLogo = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button);
        mBackBtn = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button_left);
        mCloseBtn = (ImageView) contentView.findViewById(SGR.id.sg_dialog_title_bar_button_right);
        mPhoneLayout = (LinearLayout) contentView.findViewById(SGR.id.sg_kefu_phone_layout_dialog);
        mOnlineLayout = (LinearLayout) contentView.findViewById(SGR.id.sg_kefu_online_layout_dialog);
        mQQOnlineLayout = (LinearLayout) contentView.findViewById(SGR.id.sg_kefu_qqonline_layout_dialog);
        mPhoneText = (TextView) contentView.findViewById(SGR.id.sg_kefu_phone_tv_dialog);
        mVersionText = (TextView) contentView.findViewById(SGR.id.sg_kefu_sdkversion);
        // Only the close button is shown, and the back button gets no listener.
        mCloseBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.GONE);
        mCloseBtn.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mOnlineLayout.setOnClickListener(this);
        mQQOnlineLayout.setOnClickListener(this);
    }

    @Override
    protected void update(View contentView) {
        mVersionText.setText("V" + CommonFunctionUtils.getVersion(getActivity()));
        Util.setLogo(getActivity(), mLogo, contentView, "客 服");
        // An empty stored number clears the label instead of showing a blank prefix.
        if (ImageUtils.getStringKeyForValue(getActivity(), "zentavo_kfaddress_phonenum").equals("")) {
            mPhoneText.setText("");
        } else {
            mPhone = ImageUtils.getStringKeyForValue(getActivity(), "zentavo_kfaddress_phonenum");
            mPhoneText.setText("" + mPhone);
        }
    }

    @Override
    public void onClick(View v) {

        // The close check is separate, so a close click also runs the checks below, none of which
        // match it.
        if (v == mCloseBtn) {
            if (instance != null) {
                instance.dismiss();
            }
        }

        if (v == mPhoneLayout) {
            try {
                // An empty stored number shows a toast. Otherwise ACTION_DIAL opens the dialer
                // with the number filled in and does not place the call. Any exception, such as no
                // app handling the intent, is printed and ignored.
                if (ImageUtils.getStringKeyForValue(getActivity(), "zentavo_kfaddress_phonenum").equals("")) {
                    ToastUtils.toastShow(getActivity(), "敬请期待");
                } else {
                    getActivity().startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + ImageUtils.getStringKeyForValue(getActivity(), "zentavo_kfaddress_phonenum"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v == mOnlineLayout) {
            // A new online-service dialog is created on every tap.
            new SGOnlineServiceDialog(getActivity(), 1).show();
        }

        if (v == mQQOnlineLayout) {
            // Passes the stored int and the URL from SGUtils to Util.dumpQQ unchanged; this dialog
            // does not check either value.
            int witchQQ = ImageUtils.getIntKeyForValue(getContext(), "witchQQ");
            String value = SGUtils.getInstance().getKfUrl(getContext());
            Util.dumpQQ(getActivity(), witchQQ, value);
        }
    }
}
