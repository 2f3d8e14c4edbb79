/*
 * Builds the window shared by the H5 activities. It inflates a layout looked up by name at run
 * time, finds the progress bar and the background view in it, and adds a web view from the factory
 * to the root frame. The web view gets a loading bar when a drawable with the expected name
 * resolves. It is laid out full screen, with a top margin read from a system property on notched
 * screens held upright. The fields are set in onCreate, so subclasses may use the getters only
 * after super.onCreate has run.
 */
package com.zentavo.mobile.webui.activity;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zentavo.mobile.utils.ScreenUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.webui.wk.IWebView;
import com.zentavo.mobile.webui.wk.WKFactory;

/**
 * H5 页面基础 Activity
 */
public class H5BaseActivity extends WebActivity {

    private ViewGroup m_frame;
    private View background;
    private IWebView m_webview;
    private ProgressBar progressBar = null;

    private static boolean TBSX5_INIT = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen from sleeping while this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Resources are resolved by name through getRes, so a missing layout name gives id 0 and
        // inflation fails.
        FrameLayout decorView = (FrameLayout) LayoutInflater.from(this).inflate(getRes("sg_home", "layout"), null);
        setContentView(decorView);
        m_frame = decorView;
        progressBar = (ProgressBar) findViewById(getRes("sg_h5_reg_req_code_gif_view", "id"));
        background = findViewById(getRes("background", "id"));
        m_webview = WKFactory.createWebView(this);
        // This must run after the web view is created, because it adds the bar to m_webview.
        setLoadingStyle();
        FrameLayout.LayoutParams calculatedParams = calculatedWebViewSize();
        m_webview.addTo(decorView, calculatedParams);
        m_webview.noScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // 同步cookie
        getWebview().syncCookie();
        super.onDestroy();
    }

    @Override
    public ViewGroup getFrame() {
        return m_frame;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getBackground() {
        return background;
    }

    protected final IWebView getWebview() {
        return m_webview;
    }

    protected void setLoadingStyle() {
        // A horizontal bar 3 pixels high that uses this drawable is attached only when the
        // drawable resolves.
        Drawable d = getDrawable("webview_loadingbar");
        if (d != null) {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
            progressBar.setProgressDrawable(d);
            m_webview.addProgressBar(progressBar);
        }
    }

    public final int getRes(String name, String type) {
        // Returns 0 when this package has no resource with that name and type.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    public final Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(this, getRes(name, "drawable"));
    }

    private FrameLayout.LayoutParams calculatedWebViewSize() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //Oppo 刘海屏处理
        boolean hasNotchInScreenAtOppo = ScreenUtils.hasNotchInScreenAtOppo(this);
        // The margin applies only when width is at most height, that is on portrait or square
        // screens.
        if (hasNotchInScreenAtOppo
                && Util.GetScreenParams.getWidth(H5BaseActivity.this) <= Util.GetScreenParams.getHeight(H5BaseActivity.this)) {
            try {
                final String key = "ro.oppo.screen.heteromorphism";
                String property = ScreenUtils.SystemProperties.get(key);
                // The value is split at ':' and then at ',', and the second field after the colon
                // is used: "a:b,120" gives a top margin of 120. Any parse failure, such as too few
                // parts or a non-number, is printed and leaves the margin at 0.
                String[] ary = property.split(":");
                String p2 = ary[1].split(",")[1];
                int notchHeight = Integer.valueOf(p2);
                params.topMargin = notchHeight;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
