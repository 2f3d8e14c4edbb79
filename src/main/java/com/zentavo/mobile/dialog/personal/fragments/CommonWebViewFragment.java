/*
 * Shows a web page inside the personal centre and exposes a JavaScript bridge to it named
 * "AndroidCallBack". onCreate reads the URL and a URL_TYPE from the fragment arguments, so the
 * fragment must be created with both. initView loads the URL with width_type=1 appended and
 * installs the bridge. The bridge methods use the type to decide which float-view red points or
 * icons to change, and closeNotice also posts message 10001 to PersonalCenterDialog's handler when
 * that handler exists.
 */
package com.zentavo.mobile.dialog.personal.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.personal.BaseFragment;
import com.zentavo.mobile.dialog.personal.PersonalCenterDialog;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.WebViewUtils;

public class CommonWebViewFragment extends BaseFragment {

    private String url = "";
    private WebView mWebView;
    /**
     * Holds one of the URL_TYPE values. It is 0 when the argument is missing, and 0 matches none
     * of them.
     */
    int type = 0;

    @URL_TYPE
    public static @interface URL_TYPE {
        int MY_COUPON = 0X01;
        int CHAT = 0X02;
        int HT_LOTTERY = 0X03;
        int QA = 0X04;
        int CUSTOM_ACT = 0X05;
        int VOUCHER = 0X06;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set, and the URL must be non-null, because initView calls
        // contains on it.
        url = getArguments().getString("url");
        type = getArguments().getInt("type");
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState, ViewGroup container) {
        return inflater.inflate(SGR.layout.sg_webview_layout, null, false);
    }

    @Override
    public void update(View view) {
        super.update(view);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(SGR.id.sg_online_webview);
        WebViewUtils.init(mWebView);
        // Each method marked @JavascriptInterface in JavascriptInterfaces becomes callable from
        // page script as AndroidCallBack.methodName(...).
        mWebView.addJavascriptInterface(new JavascriptInterfaces(getContext()), "AndroidCallBack");
        mWebView.setWebViewClient(new SampleWebViewClient());
        // The width parameter is joined with "&" when a query already exists, and with "?"
        // otherwise. For example, "a?b=1" becomes "a?b=1&width_type=1" and "a" becomes
        // "a?width_type=1".
        if (url.contains("?")) {
            mWebView.loadUrl(url + "&width_type=1"); //宽屏布局
        } else {
            mWebView.loadUrl(url + "?width_type=1"); //宽屏布局
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both overrides defer to WebViewClient. Because a client is set, links open inside this
     * WebView rather than being handed to another app.
     */
    private class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void notifyMessage(int msgType) {
            // Only coupon pages clear the activities red point, and only when msgType is 1.
            if (type == URL_TYPE.MY_COUPON && msgType == 1) {
                SGNewFloatView.getInstance().hideActivitiesDrawRedPoint(); //去除消息中心红点
            }
        }

        @JavascriptInterface
        public void closeNotice(int status) {
            if (type == URL_TYPE.MY_COUPON) { //可领取优惠券
                if (status == 1) {
                    SGNewFloatView.getInstance().setVoucherRedPointStatus(false); //不显示
                } else if (status == 0) {
                    SGNewFloatView.getInstance().setVoucherRedPointStatus(true); //显示
                }
            } else if (type == URL_TYPE.QA) {
                if (status == 1) {
                    SGNewFloatView.getInstance().hideIcon(getActivity(), 1);
                }
            }
            // Message 10001 goes to the dialog's shared handler for every type and status, but
            // only when the handler exists.
            if (PersonalCenterDialog.commonHandler != null) {
                Message msg = PersonalCenterDialog.commonHandler.obtainMessage();
                msg.what = 10001;
                PersonalCenterDialog.commonHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void setCoupon(String type, String jsonUrl, String id) {
        }

        @JavascriptInterface
        public void openMyCoupon() {
            if (ImageUtils.getIntKeyForValue(getContext(),"switchMyCoupon") == 0){
                ImageUtils.setSharePreferences(getContext(),"switchMyCoupon", 1);
                SGNewFloatView.getInstance().postPersonalHandler(8,1);
            }
        }


        @JavascriptInterface
        public void closeUserCoupon() {

        }
    }
}
