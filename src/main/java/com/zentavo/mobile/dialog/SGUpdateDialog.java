/*
 * Shows a non-cancelable update prompt configured through the nested Builder with a download URL
 * and whether the close button is visible. The close and update buttons carry integer tags 0 and
 * 1, which onClick switches on. Close clears the global update-open flag, starts a pending login
 * if one was requested and dismisses. Update opens the download URL through a browser chooser and
 * leaves the dialog open.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ToastUtils;

public class SGUpdateDialog extends SGSmallDialog {
    private Builder mBuilder;
    private TextView sgTvUpdateClose;
    private TextView sgTvUpdateUpdate;
    private ImageView sgIvUpdateBanner;

    public SGUpdateDialog(Activity activity, Builder builder) {
        super(activity);
        mBuilder = builder;
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_update_dialog, null);
    }

    @Override
    protected void initView(View view) {
        sgTvUpdateClose = findViewById(SGR.id.sg_tv_update_close);
        sgTvUpdateUpdate = (TextView) findViewById(SGR.id.sg_tv_update_update);
        sgTvUpdateClose.setTag(0);
        sgTvUpdateClose.setOnClickListener(this);
        sgTvUpdateUpdate.setTag(1);
        sgTvUpdateUpdate.setOnClickListener(this);
        // With the close button hidden, no handler in this class dismisses the dialog, since build
        // also turns off cancelling.
        if (mBuilder.getCancelButtonVisibility()) {
            sgTvUpdateClose.setVisibility(View.VISIBLE);
        } else {
            sgTvUpdateClose.setVisibility(View.GONE);
        }
        sgIvUpdateBanner = findViewById(SGR.id.sg_iv_update_banner);
    }

    @Override
    protected void update(View view) {

    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                SGBaseInfo.gUpdateDialogIsOpen = false;
                // The pending-login flag is cleared before login is called, so each time the flag
                // is set the close button starts login once.
                if (SGBaseInfo.gUpdateDialogShowLoginDialog) {
                    SGBaseInfo.gUpdateDialogShowLoginDialog = false;
                    SGAPI.getInstance().login(getActivity());
                }
                dismiss();
                break;
            case 1:
                try {
                    // An empty URL, including the Builder's default empty string, is reported
                    // instead of opened; exceptions from opening are toasted with their message.
                    if (!TextUtils.isEmpty(mBuilder.getDownloadUrl())) {
                        openBrowser(getContext(), mBuilder.getDownloadUrl());
                    } else {
                        ToastUtils.toastShow(getContext(), "下载地址配置不正确！");
                    }
                } catch (Exception e) {
                    ToastUtils.toastShow(getContext(), e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    public static class Builder {
        private String downloadUrl = "";
        private boolean cancelButtonVisibility = false;
        private Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setCancelButtonVisibility(boolean visibility) {
            this.cancelButtonVisibility = visibility;
            return this;
        }

        public boolean getCancelButtonVisibility() {
            return this.cancelButtonVisibility;
        }

        public Builder setDownloadUrl(String url) {
            this.downloadUrl = url;
            return this;
        }

        public String getDownloadUrl() {
            return this.downloadUrl;
        }

        /**
         * Dims the background to 60% and turns off back-key cancel before the dialog is returned.
         */
        public SGUpdateDialog build() {
            SGUpdateDialog dialog = new SGUpdateDialog(mActivity, this);
            dialog.getWindow().setDimAmount(0.6f);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // The chooser is started only when some app can handle the VIEW intent; otherwise a toast
        // is shown instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtils.toastShow(context, "链接错误或无浏览器");
        }

    }
}
