/*
 * Shows a full-screen, title-less screen whose web view loads the address passed in the url intent
 * extra, and does nothing else.
 */
package com.zentavo.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.log.SGLog;

public class SGWebViewActivity extends Activity{

    private WebView mWeb_Recharge;
    private RelativeLayout mRelativeLayout;
    private TextView mTextBtnClose;
    private final String ORDER_ID = "order_id";
    private final String PAY_URL = "pay_url";
    private final String WEIXIN_H5 = "weixin_h5";
    private final String REFERER_URL = "referer_url";
    private final String BACKGROUND = "bg";
    private final String BACKGROUND_ALIPAY = "alipay";
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAY = "alipays://";
    private final String CLOSE = "close";
    private String mPayWay;
    private String mRefererUrl;
    private int mCnt;
    private String mSelectBgStr = "";
    private Dialog mProgressdialog = null;
    private boolean mIsCallBack = false;
    private String mOrderId;
    private String mPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(SGR.layout.sg_webview);
        Intent intent = getIntent();
        String requestUrl = intent.getStringExtra("url");
        // String.format writes a missing extra into the log as the text null.
        SGLog.i(String.format("request url is:%s, by SGWebViewActivity", requestUrl));
        // The view is found by id in the sg_webview layout and kept only in this local variable.
        WebView webView = (WebView) findViewById(SGR.id.webviewxx);

        // No WebSettings or WebViewClient are set, so the page runs with the WebView defaults,
        // under which JavaScript is off.
        webView.loadUrl(requestUrl);

    }


}
