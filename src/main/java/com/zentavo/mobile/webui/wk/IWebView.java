/*
 * Abstracts a web view so that callers can drive it without the WebView class. It covers
 * configuration (defaultSetting, setupClient), handler registration, placement in the view tree,
 * loading and running script, history navigation, lifecycle forwarding and teardown. WKFactory
 * builds an implementation and calls defaultSetting, then setupClient, before returning it. The
 * upload-callback getters expose the file-chooser callbacks the page is waiting on. After dispose
 * the view is no longer used.
 */
package com.zentavo.mobile.webui.wk;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.zentavo.mobile.webui.handler.LoadResHandler;
import com.zentavo.mobile.webui.handler.OpenUrlHandler;
import com.zentavo.mobile.webui.handler.PageDoneHandler;
import com.zentavo.mobile.webui.wk.view.WebViewJsInterface;

public interface IWebView {
    void defaultSetting();

    void addJavascriptInterface(WebViewJsInterface jsInterface);

    void setSGOnClickListener(View.OnClickListener onClickListener);

    void setLoadResHandler(LoadResHandler loadResHandler);

    void setOpenUrlHandler(OpenUrlHandler openUrlHandler);

    void setPageDoneHandler(PageDoneHandler pageDoneHandler);

    ValueCallback<Uri> getUploadMessage();

    ValueCallback<Uri[]> getUploadCallbackAboveL();

    WebViewJsInterface getWebViewJsInterface();

    void noScroll();

    void addProgressBar(ProgressBar progressBar);

    void addChild(View view);

    void removeChild(View view);

    void addTo(ViewGroup parent, ViewGroup.LayoutParams layoutParams);

    void removeSelf();

    void setupClient();

    void load(String data);

    void sgReload();

    void runJS(String js);

    void syncCookie();

    boolean tryGoBack();

    void dispose() throws Exception;

    void onPause();

    void onResume();

    /**
     * Names the backing implementation; OSWebView returns "os".
     */
    String getKitName();
}
