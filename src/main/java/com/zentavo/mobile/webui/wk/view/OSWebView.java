/*
 * Wraps Android's WebView as an IWebView. setupClient installs a WebViewClient that passes each
 * navigation to BasicPlugin and then to the OpenUrlHandler, lets the LoadResHandler serve
 * resources, and notifies the PageDoneHandler. It also installs a WebChromeClient that drives the
 * optional progress bar, shows alerts as dialogs and starts an image picker for file inputs.
 * Pending upload callbacks are kept in fields and exposed through getters. Handlers can be set at
 * any time because they are read on each callback; exceptions they throw are caught and printed.
 */
package com.zentavo.mobile.webui.wk.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.webui.activity.WebActivity;
import com.zentavo.mobile.webui.handler.LoadResHandler;
import com.zentavo.mobile.webui.handler.OpenUrlHandler;
import com.zentavo.mobile.webui.handler.PageDoneHandler;
import com.zentavo.mobile.webui.response.ResResponse;
import com.zentavo.mobile.webui.wk.IWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OSWebView extends WebView implements IWebView {

    private static final String TAG = OSWebView.class.getSimpleName();
    /**
     * Optional bar set by addProgressBar; it is null before that call and again after dispose.
     */
    private ProgressBar mLoadingBar;
    private OpenUrlHandler mOpenUrlHandler;
    private LoadResHandler mLoadResHandler;
    private PageDoneHandler mPageDoneHandler;
    /**
     * Callback for the openFileChooser path. It stays non-null while a pick is outstanding, and
     * during that time further requests are refused.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the onShowFileChooser path; each new request overwrites it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Kept so that getWebViewJsInterface can return the object registered under the name
     * AndroidCallBack.
     */
    private WebViewJsInterface webViewJsInterface;
    /**
     * The activity is used for dialogs, for starting activities and for posting work to the UI
     * thread. The WebView itself is built on the application context.
     */
    private WebActivity mContext;

    private OSWebView(WebActivity context) {
        // The null AttributeSet reflects that the view is built in code, not inflated from layout
        // XML.
        super(context.getApplicationContext(), null);
        mContext = context;
    }

    /**
     * The only way to obtain an instance, because the constructor is private.
     */
    public static OSWebView create(WebActivity context) {
        return new OSWebView(context);
    }

    /**
     * 请求Code
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    /**
     * Request code for the picker opened by onShowFileChooser; the other code marks the
     * openFileChooser path, so the two kinds of result can be told apart.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

    @Override
    public void setupClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SGLog.i("HTML url :" + url);
                try {
                    // BasicPlugin is checked first, so dial and chat links open other apps even
                    // when an OpenUrlHandler is set.
                    if(BasicPlugin.handle(mContext, url))
                    {
                        return true;
                    }

                    // When no handler is set, this check is skipped. A handler that returns false
                    // lets the URL load here.
                    if(null != mOpenUrlHandler && mOpenUrlHandler.handle(url))
                    {
                        return true;
                    }
                } catch (Exception e) {
                    // A throwing handler or a failed startActivity does not stop the navigation;
                    // control falls through to loading the URL in this view.
                    e.printStackTrace();
                }

                // Unclaimed URLs are loaded in this same view before false is returned.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // With no handler, or with a null or failed response, the request goes to the
                // default loader.
                if(null != mLoadResHandler)
                {
                    ResResponse response = null;
                    try {
                        response = mLoadResHandler.handle(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(null != response)
                    {
                        return new WebResourceResponse(response.getMime(), response.getCharSet(), response.getInput());
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view,String url) {
                super.onPageFinished(view, url);

                if(null != mPageDoneHandler)
                {
                    try {
                        mPageDoneHandler.handle(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar again and sets its
                // position, so each new load brings it back. For example, a value of 40 makes an
                // INVISIBLE bar VISIBLE at 40 out of the maximum of 100.
                if(newProgress == 100){
                    // A bar set to GONE is also turned INVISIBLE here, while the branch below
                    // reveals only INVISIBLE bars. So a bar set to GONE reappears only after a
                    // load completes.
                    if(null != mLoadingBar && View.INVISIBLE != mLoadingBar.getVisibility())
                    {
                        mLoadingBar.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if(null != mLoadingBar)
                    {
                        if(View.INVISIBLE == mLoadingBar.getVisibility())
                        {
                            mLoadingBar.setVisibility(View.VISIBLE);
                        }
                        mLoadingBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber,
                                         String sourceID) {
                // Page console messages are written to the app log before the default handling
                // runs.
                SGLog.i("H5 Message:" + message);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     final String message, final JsResult result) {
                // The dialog is built on the activity, not on the application context the view
                // uses, because a dialog needs an activity window.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Tips:");
                builder.setMessage("  " + message);
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming lets the page script that was blocked in alert()
                                // continue.
                                result.confirm();
                            }
                        });

                // With cancel disabled, the dialog closes only through OK, which confirms the
                // result.
                builder.setCancelable(false);
                builder.create().show();
                // Returning true tells WebView the alert has been handled, so it does not show its
                // own.
                return true;
            }

            // 使用Input Field来选择图片
            public void openFileChooser(final ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                // While a pick is outstanding, a new request is dropped and its callback is never
                // invoked.
                if (mUploadMessage != null)
                    return;
                // 选择结果交回页面时清空，下次还能再选
                mUploadMessage = new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        // The field is cleared before forwarding, so the next request is accepted
                        // even if the page's callback throws.
                        mUploadMessage = null;
                        uploadMsg.onReceiveValue(value);
                    }
                };
                selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
            }

            // 使用Input Field来选择图片
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // The one- and three-argument forms both lead to the two-argument form. Accept
                // type and capture are ignored, so the chooser only ever offers images.
                openFileChooser(uploadMsg, "");
            }

            // 使用Input Field来选择图片
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> uploadMsg,
                                             FileChooserParams fileChooserParams) {

                // Unlike the older path, a new request replaces any pending callback instead of
                // being dropped.
                mUploadCallbackAboveL = uploadMsg;
                selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
                // Returning true commits to invoking uploadMsg later with the chosen Uri array.
                return true;
            }

        });
    }

    /**
     * 打开相册选择图片
     */
    private void selectImage(int requestCode) {
        // ACTION_PICK on external images lets the user choose one image. The result arrives in the
        // activity's onActivityResult under the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void defaultSetting() {
        // With a transparent background the parent shows through until the page paints.
        setBackgroundColor(Color.TRANSPARENT);

        WebSettings settings = getSettings();
        // 设置WebView是否支持多窗口。 如果设置为true，主程序要实现WebChromeClient. onCreateWindow(WebView, boolean, boolean, Message)，
        // 默认为false
        settings.setJavaScriptEnabled(true);
        // Pages cannot open windows on their own. With multiple windows off, links that target a
        // new window load in this view.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);

        // 此属性用于设置在不需要用户手势来播放媒体的情况。
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media may play without a user gesture. The setter exists only from API 17, which is
            // why the version check is needed.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTP subresources are blocked on HTTPS pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 缓存,默认按照cache-control或者expires
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // App cache, Web SQL database, DOM storage and geolocation are all made available to page
        // scripts.
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // Together these two settings lay out pages at their viewport width and open them zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //是否应该支持使用其屏幕缩放控件和手势缩放，默认是false,不支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        //计算WebView是否支持使用屏幕缩放控件,把系统自带的缩放控件隐藏
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);

        // 设置WebView是否应该加载图像资源。
        settings.setLoadsImagesAutomatically(true);
        // This encoding is used to decode pages that declare no charset.
        settings.setDefaultTextEncodingName("utf-8");
        // From API 16 the setter is called directly. Older releases are probed by reflection, and
        // any failure there is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method method = settings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addJavascriptInterface(WebViewJsInterface jsInterface) {
        webViewJsInterface = jsInterface;
        // Page scripts reach the object as window.AndroidCallBack. From API 17, only its
        // @JavascriptInterface methods are exposed.
        addJavascriptInterface(jsInterface, "AndroidCallBack");
    }

    @Override
    public void setSGOnClickListener(View.OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    @Override
    public WebViewJsInterface getWebViewJsInterface() {
        return webViewJsInterface;
    }

    @Override
    public void setLoadResHandler(LoadResHandler loadResHandler) {
        mLoadResHandler = loadResHandler;
    }

    @Override
    public void setOpenUrlHandler(OpenUrlHandler openUrlHandler) {
        mOpenUrlHandler = openUrlHandler;
    }

    @Override
    public void setPageDoneHandler(PageDoneHandler pageDoneHandler) {
        mPageDoneHandler = pageDoneHandler;
    }

    @Override
    public void noScroll() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void addProgressBar(ProgressBar progressBar) {
        mLoadingBar = progressBar;
        // A maximum of 100 matches the 0 to 100 range of onProgressChanged, so progress values can
        // be set directly.
        mLoadingBar.setMax(100);

        // The bar becomes a child of this view, not of its parent.
        addChild(progressBar);
    }

    @Override
    public void addChild(View view) {
        addView(view);
    }

    @Override
    public void removeChild(View view) {
        removeView(view);
    }

    @Override
    public void addTo(ViewGroup parent, ViewGroup.LayoutParams layoutParams)
    {
        // Params are set before adding, so parent.addView uses them instead of generating
        // defaults.
        setLayoutParams(layoutParams);

        parent.addView(this);
    }

    @Override
    public void removeSelf()
    {
        // If the view is already detached, nothing happens.
        ViewGroup parent = (ViewGroup)getParent();
        if(null != parent)
        {
            parent.removeView(this);
        }
    }

    @Override
    public void load(final String url) {
        // The load is posted to the UI thread, so load can be called from any thread, such as a
        // JavaScript interface callback.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(url);
            }
        });
    }

    @Override
    public void sgReload() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This reloads natively and then also asks the page to force a reload of itself
                // through a javascript: URL.
                reload();
                loadUrl("javascript:window.location.reload(true)");
            }
        });
    }

    @Override
    public void runJS(String js) {
        // Unlike load, this is not posted to the UI thread, so callers must already be on it.
        loadUrl("javascript:" + js);
    }

    @Override
    public void syncCookie() {
        // Flushes cookies to storage through the legacy sync manager. getInstance throws unless
        // createInstance has been called first.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public boolean tryGoBack() {
        // Returns false when there is no history, so the caller handles back itself.
        if( !canGoBack() )
        {
            return false;
        }

        goBack();
        return true;
    }

    @Override
    public void dispose() throws Exception {
        // The bar is detached and dropped before teardown, so progress callbacks skip it.
        if(null != mLoadingBar)
        {
            removeChild(mLoadingBar);
            mLoadingBar = null;
        }

        // The view is detached first. destroy comes last, after loading stops, scripts are
        // disabled, and history, content and children are cleared. The view must not be used
        // afterwards.
        removeSelf();
        stopLoading();
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();

        destroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public String getKitName() {
        return "os";
    }

}
