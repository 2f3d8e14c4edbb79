/*
 * Shows a web page full screen for the URL passed in the "counter_url" intent extra, under a
 * tappable "返回" text that closes the activity. onCreate builds the whole layout in code: a white
 * vertical LinearLayout holds the back text on top and the WebView below it, taking the rest of
 * the height. The URL is read, logged and loaded only after setContentView. When the extra is
 * missing, getStringExtra returns null and that null is what gets logged and loaded.
 */
package com.zentavo.mobile.lklwebview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.WebViewUtils;

/**
 * 拉卡拉收银台：在 WebView 里打开 chooseWay 返回的 counter_url（extra "counter_url"），顶部“返回”回到游戏。
 */
public class LklWebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so this call has to stay ahead of
        // setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView backText = new TextView(this);
        backText.setText("返回");
        backText.setTextColor(Color.BLACK);
        backText.setTextSize(16);
        // 12 dp is converted to pixels, so at density 2.0 it becomes 24 px on each side. This
        // enlarges the tap area around the short text.
        int padding = ImageUtils.dip2px(this, 12);
        backText.setPadding(padding, padding, padding, padding);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity started this one, and the web page state
                // is dropped with it.
                finish();
            }
        });
        layout.addView(backText);

        mWebView = new WebView(this);
        WebViewUtils.init(mWebView);
        // 收银台里的跳转留在本页面
        mWebView.setWebViewClient(new WebViewClient());
        layout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        // The extra is read after the WebView is attached, so the page starts loading into a view
        // that is already on screen.
        String url = getIntent().getStringExtra("counter_url");
        SGLog.i("lakala counter_url: " + url);
        mWebView.loadUrl(url);
    }
}
