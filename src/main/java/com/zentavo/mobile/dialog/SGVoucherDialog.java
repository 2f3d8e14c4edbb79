/*
 * Shows a web page full screen inside a dialog and lets the page's scripts drive native actions.
 * getInstance keeps one shared dialog and stores the URL, activity and optional pay dialog in
 * static fields. initView then loads the page through loadWebViewUrl, and page scripts call back
 * through a JavascriptInterfaces object registered as AndroidCallBack. When the page asks for
 * keyboard input, typing goes into a hidden EditText, and its text is sent back to the page
 * through a javascript: URL; a layout listener lifts the content while the soft keyboard is open.
 * dismiss clears the shared instance, activity and pay dialog, so the next getInstance call builds
 * a new dialog.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.custom.SGWebview;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;

public class SGVoucherDialog extends SGSmallDialog implements View.OnClickListener {

    /**
     * Shared dialog reused by getInstance until dismiss sets it back to null.
     */
    private static SGVoucherDialog instance;
    /**
     * Static, so every construction or getInstance call overwrites it; loadWebViewUrl and
     * onTouchOutside both read it.
     */
    private static String mUrl;
    /**
     * Pay dialog to return to. It is null when the page was not opened from payment; setCoupon,
     * closeUserCoupon and onBackPressed reshow it when present.
     */
    private static SGPayDialog mSgPayDialog;
    /**
     * Used by setCoupon and closeUserCoupon to reach the UI thread; set only in getInstance and
     * cleared by dismiss.
     */
    private static Activity mActivity;
    /**
     * Hidden field that takes native keyboard input for whichever page field noticeInputToAndroid
     * named.
     */
    private EditText webviewHiddenEdt;
    /**
     * Id of the page field being edited, sent back as the first argument of setInputToH5.
     */
    private String h5EdtId;
    private SGWebview mWebView;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView voucherTitleText;

    public SGVoucherDialog(Activity activity, String url) {
        super(activity);
        mUrl = url;
    }

    /**
     * A new dialog is built only when none exists; URL, activity and pay dialog are overwritten on
     * every call, including when the existing instance is returned.
     */
    public static SGVoucherDialog getInstance(Activity activity, String url, SGPayDialog sgPayDialog) {
        if (instance == null) {
            instance = new SGVoucherDialog(activity, url);
        }
        mUrl = url;
        mActivity = activity;
        mSgPayDialog = sgPayDialog;
        return instance;
    }

    @Override
    protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_voucher_dialog, null);
    }

    @Override
    protected void initView(View view) {
        setCanceledOnTouchOutside(false);
        voucherTitleText = view.findViewById(SGR.id.text_voucher_title);
        voucherTitleText.setVisibility(View.GONE);

        View backView = view.findViewById(SGR.id.img_back);
        // The back image is hidden, so closing goes through onBackPressed, outside touches or the
        // page's own callbacks.
        backView.setVisibility(View.GONE);
        loadWebViewUrl(view);
        webviewHiddenEdt = (EditText) view.findViewById(SGR.id.edt_webview_hidden_text);

        listenKeyboardVisible(view);
    }

    /**
     * listen for keyboard is visible or not
     * @param mainContent
     */
    private void listenKeyboardVisible(final View mainContent) {
        // The decor view of this dialog's window is used to measure how much of the screen the
        // keyboard covers.
        final View activityRoot = getWindow().getDecorView();
        if(activityRoot == null) {
            return;
        }
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Rect reused on every layout pass to avoid allocating.
            private final Rect r = new Rect();
            // Last height difference seen, so repeated layout passes with an unchanged keyboard
            // state do nothing.
            private int oldDiff;
            // -1 marks that the resting Y position has not yet been recorded.
            private float originY = -1;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r);
                // Root height minus visible height. For example, 1920 minus 1100 gives 820, which
                // is over 200 and so counts as open; 1920 minus 1880 gives 40, which counts as
                // closed.
                int diff = activityRoot.getRootView().getHeight() - r.height();
                final boolean isOpen = diff > 200;
                if(diff != oldDiff) {
                    SGLog.i("keyboard open: "+isOpen);
                    oldDiff = diff;
                }else {
                    return;
                }

                // Moving the content is posted so it runs after the current layout pass rather
                // than during it.
                mainContent.post(new Runnable() {
                    @Override
                    public void run() {
                        mainContent.setTag(0);
                        // The resting position is captured once, so later shifts are measured from
                        // it and do not add up.
                        if(originY == -1) {
                            originY = mainContent.getY();
                        }
                        if(isOpen) {
                            // Fixed lift of 400 px whatever the keyboard height; for example,
                            // originY 0 becomes -400.
                            mainContent.setY(originY - 400);
                        }else {
                            mainContent.setY(originY);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SGR.id.img_back) {
            dismiss();
            return;
        }
    }

    /**
     * Sets up pull-to-refresh, configures the web view, loads mUrl with width_type=2, then
     * registers the script bridge and the client.
     */
    public void loadWebViewUrl(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(SGR.id.swipe_reload);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
                // The spinner is cleared at once instead of waiting for the reload to finish.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // While the page is scrolled down, a downward swipe scrolls the page; refresh starts only
        // at scroll position 0.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return mWebView.getScrollY() > 0;
            }
        });

        mWebView = (SGWebview) view.findViewById(SGR.id.sg_web_hongbao);
        // A transparent background lets the dialog's own layout show behind the page.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // 设置可用缓存
        String appCachePath = getActivity().getFilesDir().getAbsolutePath() + "/cache/";
        mWebView.getSettings().setAppCachePath(appCachePath);
        // 设置缓存大小为20M
        mWebView.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
        mWebView.getSettings().setAppCacheEnabled(true);

        // If mUrl is null, contains throws; the exception is printed and setup still goes on to
        // register the bridge.
        try {
            // Adds the parameter with the right separator: "a?b=1" becomes "a?b=1&width_type=2",
            // and "a" becomes "a?width_type=2".
            if (mUrl.contains("?")) {
                mWebView.loadUrl(mUrl + "&width_type=2");
            } else {
                mWebView.loadUrl(mUrl + "?width_type=2");
            }
            SGLog.i("wenjuan loading success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.addJavascriptInterface(new JavascriptInterfaces(getActivity()), "AndroidCallBack");
        mWebView.setWebViewClient(new SampleWebViewClient());
    }

    /**
     * Both overrides only call super. Setting any client still keeps link navigation inside this
     * web view.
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

        public JavascriptInterfaces(Context c) {
            this.context = c;
        }

        @JavascriptInterface
        public void setCoupon(final String couponId, final String couponTitle, final String coupoMoney) {
            if (mSgPayDialog != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSgPayDialog.setCouponTitleAndId(couponId, couponTitle, coupoMoney);
                        mSgPayDialog.show();
                        dismiss();
                    }
                });
            } else {
                SGLog.e("mSgPayDialog is null");
            }
        }

        @JavascriptInterface
        public void notifyMessage(int msgType) {
            // Only type 1 is handled; other values are ignored.
            if (msgType == 1) {
                SGNewFloatView.getInstance().hideActivitiesDrawRedPoint();
            }
        }

        @JavascriptInterface
        public void noticeInputToAndroid(String id, String defaultValue) {
            h5EdtId = id;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webviewHiddenEdt.setText(defaultValue);
                    webviewHiddenEdt.requestFocus();
                    // Focus is requested again after touch-mode focus is enabled, in case the
                    // first request was refused.
                    webviewHiddenEdt.setFocusableInTouchMode(true);
                    webviewHiddenEdt.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // This toggles the keyboard, so if it is already showing, the call hides it.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The listener is replaced on each call; h5EdtId is read when the action
                    // fires, so the latest field id is used.
                    webviewHiddenEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Send, done, enter, or any key-down event submits the text. Returning
                            // false leaves the event to default handling.
                            if (actionId == EditorInfo.IME_ACTION_SEND
                                    || actionId == EditorInfo.IME_ACTION_DONE
                                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                                // escape the input so it stays inside the JS string literal
                                String escapedInput = escapeJsString(webviewHiddenEdt.getText().toString().trim());
                                // String.valueOf turns a null id into the text "null" instead of
                                // throwing.
                                String escapedId = escapeJsString(String.valueOf(h5EdtId));
                                mWebView.loadUrl("javascript:setInputToH5('" + escapedId + "','" + escapedInput + "')");
                            }
                            return false;
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void closeNotice(int status) {
            // 1 turns the voucher red point off and 0 turns it on; other values leave it
            // unchanged. The dialog closes in every case.
            if (status == 1) {
                SGNewFloatView.getInstance().setVoucherRedPointStatus(false);
            } else if (status == 0) {
                SGNewFloatView.getInstance().setVoucherRedPointStatus(true);
            }
            dismiss();
        }

        @JavascriptInterface
        public void hideRedPoint(String clear) {
            // The argument is ignored. The preference is stored as 0 and the float view is sent
            // message 9 with argument 0.
            ImageUtils.setSharePreferences(getActivity(), "zentavoVipEntranceRedPointSp", 0);
            SGNewFloatView.getInstance().postPersonalHandler(9, 0);
        }

        @JavascriptInterface
        public void openMyCoupon() {
            // Changes the switch only from 0 to 1; this dialog stays open.
            if (ImageUtils.getIntKeyForValue(getContext(), "switchMyCoupon") == 0) {
                ImageUtils.setSharePreferences(getContext(), "switchMyCoupon", 1);
            }
        }

        @JavascriptInterface
        public void closeUserCoupon() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSgPayDialog != null) {
                        mSgPayDialog.show();
                    }
                    dismiss();
                }
            });
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Clears the static state, so the next getInstance builds a new dialog and stale activity or
     * pay dialog references are not kept.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (instance != null) {
            instance = null;
        }
        mActivity = null;
        mSgPayDialog = null;
    }

    /**
     * Back from the coupon page opened by the pay dialog returns to that dialog, as the page's own
     * back (closeUserCoupon) does.
     */
    @Override
    public void onBackPressed() {
        if (mSgPayDialog != null) {
            mSgPayDialog.show();
        }
        super.onBackPressed();
    }

    @Override
    public void onTouchOutside() {
        // Outside touches close the dialog only when there is no pay dialog to return to and the
        // URL is not the lottery page.
        if (mSgPayDialog == null && (mUrl.indexOf("/sdk/lottery/h5Lottery") == -1)) {
            dismiss();
        }
    }

    @Override
    protected void update(View view) {

    }

    @Override
    protected void onStart() {
        // Stretches the window to full screen each time the dialog starts.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

}
