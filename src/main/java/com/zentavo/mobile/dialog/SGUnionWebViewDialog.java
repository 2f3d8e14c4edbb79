/*
 * Shows a full-screen web page in a dialog and exposes a JavaScript bridge named AndroidCallBack,
 * through which the page can close the dialog, update stored flags for the floating menu, join a
 * group chat or open external links. getInstance keeps one dialog per activity, refreshes its URL,
 * activity and cancel flag on every call, and forgets the instance once it is dismissed. initView
 * applies the cancel flag and loads the URL with a width_type=2 parameter added.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.WebViewBaseDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;

public class SGUnionWebViewDialog extends WebViewBaseDialog {
    private static SGUnionWebViewDialog instance;
    private String mUrl;
    private Activity mActivity;
    private boolean cancelFlag = true;

    public SGUnionWebViewDialog(Activity activity, String url) {
        super(activity);
        mUrl = url;
    }

    public static SGUnionWebViewDialog getInstance(Activity activity, String url, boolean cancelDissmis) {
        // Reuses the cached dialog only when it belongs to the same activity; otherwise a new one
        // is built whose dismiss listener clears the cache, so the next call after a dismiss
        // always creates a fresh dialog.
        if (instance == null || instance.getActivity() != activity) {
            instance = new SGUnionWebViewDialog(activity, url);
            instance.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    instance = null;
                }
            });
        }
        // These assignments also run on a reused dialog, but the cancel flag is only applied in
        // initView.
        instance.mUrl = url;
        instance.mActivity = activity;
        instance.cancelFlag = cancelDissmis;
        return instance;
    }


    @Override
    protected void initView(View layout) {
        super.initView(layout);
        setCanceledOnTouchOutside(cancelFlag);
        setCancelable(cancelFlag);
        loadUrl();
    }

    public void loadUrl() {
        // Adds width_type=2 as an extra query parameter, using & if the URL already has a query;
        // e.g. page?id=3 becomes page?id=3&width_type=2 and page becomes page?width_type=2.
        if (mUrl.contains("?")) {
            getWebView().loadUrl(mUrl + "&width_type=2");
        } else {
            getWebView().loadUrl(mUrl + "?width_type=2");
        }
        getWebView().addJavascriptInterface(new JavascriptInterfaces(), "AndroidCallBack");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Stretches the window to fill the screen each time the dialog starts.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Methods annotated with JavascriptInterface are callable from the page's script as
     * AndroidCallBack.methodName.
     */
    public class JavascriptInterfaces {
        @JavascriptInterface
        public void noticeInputToAndroid(String name, final String content) {
            SGLog.i("do not use noticeInputToAndroid");
        }

        // 关闭公告
        @JavascriptInterface
        public void closeNotice(int tag) {
            // Tag 1 also hides the floating icon for this activity, passing 1, before the dialog
            // closes; every tag closes it.
            if (tag == 1) {
                SGNewFloatView.getInstance().hideIcon(mActivity, 1);
            }
            SGUnionWebViewDialog.this.dismiss();
        }

        //VIP入口小红点
        @JavascriptInterface
        public void hideVipRedPoint(String flag) {
            // Flag "1" stores 0 for the red-point preference and any other value stores 1; the
            // same value is posted to the floating view's handler with code 9.
            if (flag.equals("1")) {
                ImageUtils.setSharePreferences(getActivity(), "zentavoVipEntranceRedPointSp", 0);
                SGNewFloatView.getInstance().postPersonalHandler(9, 0);
            } else {
                ImageUtils.setSharePreferences(getActivity(), "zentavoVipEntranceRedPointSp", 1);
                SGNewFloatView.getInstance().postPersonalHandler(9, 1);
            }
        }

        @JavascriptInterface
        public void openMyCoupon() {
            int switchMyCouponFather = ImageUtils.getIntKeyForValue(getContext(), "switchMyCouponFather");
            int switchMyCoupon = ImageUtils.getIntKeyForValue(getContext(), "switchMyCoupon");
            // Flips switchMyCoupon from 0 to 1 only when the parent switch is 1; every other
            // combination leaves the preferences untouched.
            if (switchMyCouponFather == 1 && switchMyCoupon == 0) {
                ImageUtils.setSharePreferences(getContext(), "switchMyCoupon", 1);
            }
        }

        @JavascriptInterface
        public void enterQGroup(final String key) {
            // Bridge calls arrive on a WebView background thread, so the group join is posted to
            // the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Util.joinQQGroup(key, getContext());
                }
            });
        }

        //type为1时记录该角色已关闭的弹窗
        @JavascriptInterface
        public void closePopup(int type, int status) {
            // Type 1 records the closed popup per role and status, e.g. roleId 88 with status 2
            // writes 3 under qGroupPopupByUid88-2; every type then dismisses the dialog.
            if (type == 1) {
                String uid = ImageUtils.getStringKeyForValue(getContext(), "roleId");
                String key = "qGroupPopupByUid" + uid + "-" + status;
                ImageUtils.setSharePreferences(getContext(), key, 3);
            }

            dismiss();
        }

        @JavascriptInterface
        public void openExternalBrowser(String url) {
            if (mActivity != null) {
                // Links for the two messaging apps are refused with a toast when that app is not
                // installed; any other URL goes straight to a VIEW intent, whose failures are
                // printed rather than thrown back to the page.
                if (url.contains("weixin://") && !CommonFunctionUtils.isAppInstalled(getContext(), "com.tencent.mm")) {
                    ToastUtils.toastShow(getContext(), "请先安装微信");
                    return;
                } else if (url.contains("wpa.qq") && !ImageUtils.isQQClientAvailable(getContext())) {
                    ToastUtils.toastShow(getContext(), "请先安装QQ");
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void startQQService(String qqParam) {
            // Does nothing when no activity has been set through getInstance.
            if (mActivity != null) {
                try {
                    Util.dumpQQ(mActivity, 1, qqParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
