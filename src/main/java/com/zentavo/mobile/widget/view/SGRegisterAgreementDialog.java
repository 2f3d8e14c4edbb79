/*
 * Shows a full-screen dialog whose WebView loads one agreement or rules page, chosen by an index,
 * and can ask the user to accept it before returning to the dialog that opened it. The constructor
 * picks the URL and title. initView wires the views and reads the stored "agreement_switch" mode
 * to decide whether accept and exit buttons appear and whether accepting is gated on scrolling.
 * update then loads the page. The accept, exit and Back paths record the "isAgreement" preference,
 * and dismiss reopens the caller dialog named by whichDialog. isAgreementClickable is shared
 * between the scroll listener, which sets it, and onClick, which reads it.
 */
package com.zentavo.mobile.widget.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.dialog.SGHongbaoDialog;
import com.zentavo.mobile.dialog.SGLoginDialog;
import com.zentavo.mobile.dialog.SGPhoneRegisterDialog;
import com.zentavo.mobile.dialog.SGRegisterDialog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.mobile.utils.Util;

public class SGRegisterAgreementDialog extends SGSmallDialog {

    public static final String HOST = "http://cdn.sdk-host.example/game-sdk";
    /**
     * Evaluated once, when the class is loaded, from manifest metadata read through
     * SGBaseInfo.gContext. That context must already be set at that moment.
     */
    public static final String HOST_WEB = SGHttpUtils.getStringFromMateData(SGBaseInfo.gContext, "ZENTAVO_WEB_DOMAIN");

    private WebView mWebView;
    private TextView mBackBtn, agreemText,exitText;
    private LinearLayout sureLayout;
    private String agreementType;

    /**
     * Stays null when widgetIndex is not 0 to 3, and title then stays null too.
     */
    private String REGISTER_AGREEMENT_URL;
    private String title;
    /**
     * Compared with equals() in dismiss against the four name constants below, so it must not be
     * null.
     */
    private String whichDialog;
    private final String DIALOG_PHONE_REGISTER = "SGPhoneRegisterDialog";
    private final String DIALOG_REGISTER = "SGRegisterDialog";
    private final String DIALOG_HONGBAO = "SGHongbaoDialog";
    private final String DIALOG_LOGIN = "SGLoginDialog";

    /**
     * Read by onClick. Once set true by initView or the scroll listener, nothing in this class
     * resets it.
     */
    private boolean isAgreementClickable = false;

    /**
     * widgetIndex picks the page. For example, 2 with a game id of 15 gives HOST_WEB +
     * "/privacy.html?game_id=15". Index 0 loads the rules page and adds no game id.
     */
    public SGRegisterAgreementDialog(Activity activity, int widgetIndex, String agreementType, String whichDialog) {
        super(activity);
        this.whichDialog = whichDialog;
        this.agreementType = agreementType;
        int game_id = SGHttpUtils.getIntFromMateData(activity,"ZENTAVO_GAME_ID");
        CommonFunctionUtils.getVersion(activity);
        if (widgetIndex == 1) {
            REGISTER_AGREEMENT_URL = HOST_WEB + "/service.html?game_id=" + game_id;
            title = "服务协议";
        }else if (widgetIndex == 2) {
            REGISTER_AGREEMENT_URL = HOST_WEB + "/privacy.html?game_id=" + game_id;
            title = "隐私协议";
        }else if (widgetIndex == 3) {
            REGISTER_AGREEMENT_URL = HOST_WEB + "/children_privacy.html?game_id=" + game_id;
            title = "儿童隐私协议";
        }else if(widgetIndex == 0){
            REGISTER_AGREEMENT_URL = HOST_WEB + "/user/activity_rules.html";
            title = "活动规则";
        }
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(SGR.layout.sg_register_agreement, null);
    }

    @Override
    protected void initView(View v) {
        // Taps outside the dialog do not close it, so it closes only through the buttons or the
        // Back key.
        setCanceledOnTouchOutside(false);
        ProgressBar pb = (ProgressBar) v.findViewById(SGR.id.sg_web_load_progress);
        View error = v.findViewById(SGR.id.sg_game_error_layout);
        mWebView = (WebView) v.findViewById(SGR.id.sg_webview_register_agreement);
        mBackBtn = (TextView) v.findViewById(SGR.id.sg_title_bar_button_left);
        TextView titleText = (TextView)v.findViewById(SGR.id.sg_title_bar_title);
        agreemText = (TextView) v.findViewById(SGR.id.text_agreement_agreem);
        exitText = (TextView)v.findViewById(SGR.id.text_agreement_exit);
        sureLayout = (LinearLayout)v.findViewById(SGR.id.layout_agreement_sure);

        mBackBtn.setOnClickListener(this);
        agreemText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        titleText.setText(title);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(0);
        mWebView.requestFocus();
        mWebView.setVerticalScrollBarEnabled(true);
        // Passing the error layout lets the WebView clients swap it in when a load fails.
        initWebView(error, mWebView, pb, true);

        // Mode 0 shows only the back button. Mode 1 shows a grey accept button that turns red once
        // the content is scrolled to the end. Mode 2 enables accepting at once. Any other value
        // enables accepting but leaves the layout's default visibility.
        int modeType = ImageUtils.getIntKeyForValue(getContext(),"agreement_switch");
        // Only "agree" shows the accept flow, and any other value gives a read-only view.
        // agreementType must be non-null.
        if (agreementType.equals("agree")){
            if (modeType == 0) {
                sureLayout.setVisibility(View.GONE);
                mBackBtn.setVisibility(View.VISIBLE);
            }else if (modeType == 2){
                sureLayout.setVisibility(View.VISIBLE);
                isAgreementClickable = true;
                agreemText.setBackground(getContext().getDrawable(SGR.drawable.sg_red_bg_round));
                mBackBtn.setVisibility(View.GONE);
            }else if (modeType == 1){
                sureLayout.setVisibility(View.VISIBLE);
                agreemText.setBackground(getContext().getDrawable(SGR.drawable.sg_gray_bg_round));
                mBackBtn.setVisibility(View.GONE);

                // Agreeing is only enabled once the content has been scrolled to the bottom
                mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Treats the page as read when fewer than 10 px of scroll remain. For
                        // example, content height 2000 times scale 1.5 is 3000, minus a view
                        // height of 800 gives a maximum scroll of 2200. At scrollY 2195 the gap is
                        // 5, so accepting is enabled.
                        if((mWebView.getContentHeight() * mWebView.getScale() - mWebView.getHeight()) - scrollY<10){
                            agreemText.setBackgroundResource(SGR.drawable.sg_red_bg_round);
                            isAgreementClickable = true;
                        }
                    }
                });
            }else {
                isAgreementClickable = true;
            }
        }else {
            sureLayout.setVisibility(View.GONE);
            mBackBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart() so the window is stretched to full screen instead of keeping
        // the dialog's default size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }



    @Override
    protected void update(View v) {
        // Nothing loads until this runs. The progress callbacks set up in initWebView then drive
        // the progress bar.
        mWebView.loadUrl(REGISTER_AGREEMENT_URL);
    }

    /**
     * @param error      显示错误的页面。
     * @param pb         显示加载的页面
     */
    public void initWebView(final View error, final WebView webView, final ProgressBar pb, final boolean isPopUpWin) {
        // The error layout is hidden before the null check, so it is hidden even when no WebView
        // is given.
        error.setVisibility(View.GONE);
        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        // A download link is handed to any app that can view the URL. startActivity throws
        // ActivityNotFoundException if no app handles it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page stays blank or
                // unfinished.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load hides the WebView and shows the error layout with the WebView's
                // description text.
                error.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                TextView tv = (TextView) error.findViewById(SGR.id.sg_error_desc);
                tv.setText(description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows while progress is between 0 and 99 and hides at 100.
                if (newProgress >= 0 && newProgress < 100) {
                    pb.setVisibility(View.VISIBLE);
                } else {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Accepting before it is enabled shows a toast and returns without closing. Exit stores
        // false. The back button stores nothing and just closes.
        if (v == agreemText){
            if (isAgreementClickable) {
                ImageUtils.setSharePreferences(getContext(),"isAgreement",true);
            }else {
                ToastUtils.toastShow(getActivity(),"请将协议内容滑动至底部");
                return;
            }
        }else if (v == exitText){
            ImageUtils.setSharePreferences(getContext(),"isAgreement",false);
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        // Every close path ends here. The cache is cleared, then the singleton caller dialog is
        // reopened. The phone and account register dialogs call isAgreement() before show(), and
        // the login dialog calls it after. An unrecognized whichDialog just closes this dialog.
        mWebView.clearCache(true);
        if (whichDialog.equals(DIALOG_PHONE_REGISTER)) {
            SGPhoneRegisterDialog phoneRegisterDialog = SGPhoneRegisterDialog.getInstance(getActivity());
            phoneRegisterDialog.isAgreement();
            phoneRegisterDialog.show();
        }
        if (whichDialog.equals(DIALOG_HONGBAO)) {
            SGHongbaoDialog hongbaoDialog = SGHongbaoDialog.getInstance(getActivity());
            hongbaoDialog.show();
        }
        if (whichDialog.equals(DIALOG_REGISTER)) {
            SGRegisterDialog regisrerDialog = SGRegisterDialog.getInstance(getActivity());
            regisrerDialog.isAgreement();
            regisrerDialog.show();
        }
        if (whichDialog.equals(DIALOG_LOGIN)) {
            SGLoginDialog loginDialog = SGLoginDialog.getInstance(getActivity());
            loginDialog.show();
            loginDialog.isAgreement();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Without a network connection the dialog never appears, so update never runs and no page
        // is loaded.
        if (Util.isNetworkConnected(getContext()) == true) {
            super.show();
        } else {
            ToastUtils.toastShow(getContext(), "您当前网络不稳定，建议您更换稳定网络");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as declining, storing false before closing. The key is still passed on to
        // super afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ImageUtils.setSharePreferences(getContext(),"isAgreement",false);
            dismiss();
        }

        return super.onKeyDown(keyCode,event);
    }

}
