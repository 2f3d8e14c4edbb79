/*
 * Picks a support channel from the launching intent. A non-empty qqUrl extra goes to Util.dumpQQ
 * and the activity closes without showing anything; otherwise the page in the 53Url extra loads in
 * a WebView.
 */
package com.zentavo.mobile.webui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.Util;

/**
 * 在线客服：extra qqUrl（QQ 号或链接）打开 QQ 聊天后关闭自己；extra 53Url 在页面里显示 53 客服。
 */
public class SGOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String qqUrl = getIntent().getStringExtra("qqUrl");
        if (!TextUtils.isEmpty(qqUrl)) {
            Util.dumpQQ(this, 0, qqUrl);
            finish();
            // Without this return, onCreate would go on to inflate the layout after finish().
            return;
        }
        setContentView(SGR.layout.sg_webview);
        WebView webView = (WebView) findViewById(SGR.id.webviewxx);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("53Url"));
    }
}
