/*
 * Hosts a WebView in a small dialog and adapts it to payment links, load failures and the soft
 * keyboard. Starting the dialog registers it with SGSDK for activity callbacks and sizes it to 90%
 * width; onDestroy unregisters it. The WebView client hands payment and APK links to other apps
 * and shows a notice when the main page fails to load. After the first successful page it pins the
 * content height and shifts the content up while the keyboard is open. A tap outside the dialog
 * hides the keyboard.
 */
package com.zentavo.mobile.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zentavo.game.sdk.SGActivityCallback;
import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.WebViewUtils;

import java.util.Objects;

public abstract class WebViewBaseDialog extends SGSmallDialog implements View.OnClickListener, SGActivityCallback {
    private WebView webView;
    /**
     * Set by onSoftKeyEvent when it shifts the content for the keyboard and cleared when it moves
     * back; onTouchEvent reads it to decide whether to hide the keyboard.
     */
    boolean isOpenKeyboard = false;
    /**
     * Content height captured once after the first successful page load; onSoftKeyEvent subtracts
     * the current decor height from it to get the upward shift.
     */
    private int currentHeight;
    private ViewGroup contentViewLayout;

    public WebViewBaseDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        // The callback is registered before the window is sized, so SDK lifecycle events reach
        // this dialog while it is shown.
        SGSDK.getInstance().setActivityCallback(this);
        super.onStart(0.9, 0.6);
    }

    @Override
    public void onDestroy() {
        SGSDK.getInstance().removeActivityCallback(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void update(View v) {

    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle args) {
        // Kept so the page-finished handler and keyboard logic can resize and move the whole
        // content, not only the WebView.
        contentViewLayout = (ViewGroup) inflater.inflate(SGR.layout.sg_webview_layout, null);
        return contentViewLayout;
    }

    @Override
    protected void initView(View view) {
        findViewById(SGR.id.sg_online_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = (WebView) findViewById(SGR.id.sg_online_webview);
        // The transparent color plus a zero-alpha background drawable let the dialog's own
        // background show through around the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        WebViewUtils.PaxWebChromeClient paxWebChromeClient = new WebViewUtils.PaxWebChromeClient(getActivity());
        WebViewUtils.init(webView)
                .setWebChromeClient(paxWebChromeClient);
        webView.setWebViewClient(new WebViewClient() {

            private final String PAY_ALIPAY = "alipays://";
            private final String PAY_WX = "weixin:";
            // The first flag keeps the keyboard layout setup to a single run; the second carries a
            // main-frame failure from onReceivedError to onPageFinished.
            private boolean softKeyboardLayoutAdapted = false;
            private boolean loadingFailed = false;

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SGLog.i(String.format("webview shouldOverrideUrlLoading callback url is '%s'", url));
                if (url.contains("weixin://")&& !CommonFunctionUtils.isAppInstalled(getContext(),"com.tencent.mm")) {
                        ToastUtils.toastShow(getContext(),"请先安装微信");
                        return super.shouldOverrideUrlLoading(view, url);

                }else if (url.contains("wpa.qq")&&!ImageUtils.isQQClientAvailable(getContext())){
                    ToastUtils.toastShow(getContext(),"请先安装QQ");
                    return super.shouldOverrideUrlLoading(view, url);
                }
                else {
                    // Returns true even when startActivity throws, so the WebView does not load
                    // these URLs itself.
                    if (parseAlipayScheme(url) || url.lastIndexOf(".apk") != -1) {
                        try {
                            Uri alipayUrl = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    if (!url.startsWith(PAY_WX)) {
                        SGLog.i("other network heard, the url is " + url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(i);
                        view.stopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            private boolean parseAlipayScheme(String payInfo) {
                if (payInfo.contains(PAY_ALIPAY)) {
                    return true;
                } else {
                    SGLog.i("pay", "return fasle");
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadingFailed is set by a failed page (not by a failed image or script) and
                // cleared here, so only that page's finish hides the WebView and shows the notice.
                if (loadingFailed) {
                    loadingFailed = false;
                    view.setVisibility(View.GONE);
                    SGNoticeDialog.getInstance(getActivity(), "加载失败", Constants.ZENTAVO_CUSTOM_NOTICE_DIALOG).setOnCustomClickListener(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }).show();
                } else {
                    //避免解决键盘问题时执行多次
                    if (softKeyboardLayoutAdapted) {
                        return;
                    }
                    softKeyboardLayoutAdapted = true;
                    // ADJUST_RESIZE shrinks the window when the keyboard opens, which produces the
                    // layout changes watched below.
                    Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // Posted so the measurement runs after the current layout pass, when
                    // getMeasuredHeight holds the real height.
                    contentViewLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            currentHeight = contentViewLayout.getMeasuredHeight();
                            ViewGroup.LayoutParams layoutParams = contentViewLayout.getLayoutParams();
                            // Pinning the height stops the content from shrinking with the resized
                            // window; onSoftKeyEvent moves it up instead.
                            layoutParams.height = currentHeight;
                            contentViewLayout.setLayoutParams(layoutParams);

                            contentViewLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                boolean isOpen = false;

                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    onSoftKeyEvent();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    loadingFailed = true;
                }
            }
        });
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lets subclasses load content into the WebView; it stays null until initView has run.
     */
    protected WebView getWebView() {
        return webView;
    }

    private void onSoftKeyEvent() {
        if (isSoftShowing()) {
            isOpenKeyboard = true;
            // The shift equals how far the window shrank: if the content was pinned at 1150 px and
            // the decor is now 700 px high, the content moves up by 450 px.
            int soft = currentHeight - getWindow().getDecorView().getHeight();
            SGLog.i(String.format("onSoftKeyEvent：%s", soft));
            contentViewLayout.setY(-soft);

        }
        // The position is reset only after a shift was applied, so layout changes with no shift on
        // record leave Y alone.
        if (isOpenKeyboard && !isSoftShowing()) {
            isOpenKeyboard = false;
            contentViewLayout.setY(0);
        }
    }

    private boolean isSoftShowing() {
        //获取当前窗口的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //创建一个Rect对象，用于接收计算后的可视界面的大小
        Rect rect = new Rect();
        //通过Window获取可视界面的大小
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //窗口高度与可视区域底部之差为0时视为软键盘弹出
        return screenHeight - rect.bottom == 0;

    }

    public boolean isOpenKeyboard() {
        return isOpenKeyboard;
    }

    public ViewGroup getContentViewLayout() {
        return contentViewLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the content while the keyboard flag is set hides the
        // keyboard; the event still goes on to the dialog's own handling.
        if (isTouchOutside(getContext(), event) && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOpenKeyboard()) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getContentViewLayout().getWindowToken(), 0);


            }
        }
        return super.onTouchEvent(event);
    }
}
