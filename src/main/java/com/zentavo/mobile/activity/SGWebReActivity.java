/*
 * Runs a full-screen payment page in a WebView for one order, taking the page URL, order id,
 * background style, pay way and optional Referer from intent extras. Navigations to Alipay or
 * WeChat schemes, and http(s) links containing .apk, are handed to other apps through ACTION_VIEW
 * instead of loading in place. A shared-preferences flag set in onCreate lets onResume tell the
 * first resume apart from a return from another app. On a return, it queries the order's pay
 * status on a pool thread, reports a paid and unreported order, then finishes. Results of a
 * check_pay_state request go through a static main-thread handler to the SDK's pay-result
 * listener.
 */
package com.zentavo.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.custom.CustProgressDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.mobile.utils.ToastUtils;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.OrderMesDetail;
import com.zentavo.sdk.net.service.AnalysisService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SGWebReActivity extends Activity implements SGRequestCallback{

    private WebView mWeb_Recharge;
    private RelativeLayout mRelativeLayout;
    private TextView mTextBtnClose;
    private final String ORDER_ID = "order_id";
    private final String PAY_URL = "pay_url";
    private final String WEIXIN_H5 = "weixin_h5";
    private final String REFERER_URL = "referer_url";
    private final String BACKGROUND = "bg";
    /**
     * Static, so every instance shares them, and uploadChannel writes them from the pool thread
     * and from the retry timer thread; they hold only the last parsed order's status and requite
     * values.
     */
    private static int orderPayStatus = 0,orderRequite = 0;

    private final String BACKGROUND_ALIPAY = "alipay";
    private final String PAY_WX = "weixin:";
    private final String PAY_ALIPAY = "alipays://";
    private final String CLOSE = "close";
    private String mPayWay;
    private String mRefererUrl;
    private int mCnt;
    private String mSelectBgStr = "";
    private boolean mIsCallBack = false;
    private String mOrderId;
    private String mPath;
    /**
     * Bound to the main looper, so pay results reach the SDK listener on the UI thread whatever
     * thread sent them; being static it outlives any single activity, and codes other than the two
     * pay results are ignored.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NetReturnCode.PAY_ZENTAVO_FAILED:
                    SGConnectSDK.getInstance().getCallBackListener()
                            .onPayResult(NetReturnCode.PAY_ZENTAVO_FAILED);
                    break;
                case NetReturnCode.PAY_ZENTAVO_SUCCESS:
                    SGConnectSDK.getInstance().getCallBackListener()
                            .onPayResult(NetReturnCode.PAY_ZENTAVO_SUCCESS);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(SGR.layout.sg_web_recharge);
        Intent intent = getIntent();

        mPath = intent.getStringExtra(PAY_URL);
        mOrderId = intent.getStringExtra(ORDER_ID);
        mSelectBgStr = intent.getStringExtra(BACKGROUND);
        mPayWay = intent.getStringExtra(WEIXIN_H5);
        mRefererUrl = intent.getStringExtra(REFERER_URL);
        mWeb_Recharge = (WebView) findViewById(SGR.id.sg_web_recharge);
        mRelativeLayout = (RelativeLayout) findViewById(SGR.id.sg_web_recharge_layout);
        mTextBtnClose = (TextView) findViewById(SGR.id.sg_web_recharge_close);
        mWeb_Recharge.setBackgroundColor(Color.TRANSPARENT);
        mTextBtnClose.setVisibility(View.VISIBLE);

        // Requires the bg extra: a missing one makes bmsg null and equals throws here. With alipay
        // the overlay layout stays visible until onPageFinished hides it; any other value gives
        // the layout a black background instead.
        String bmsg = intent.getStringExtra(BACKGROUND);
        if (bmsg.equals(BACKGROUND_ALIPAY)) {
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            SGLog.i("bg", "enter ");
            mWeb_Recharge.setVisibility(View.VISIBLE);
            mRelativeLayout.setBackgroundResource(SGR.color.sg_black);
        }
        mWeb_Recharge.setVisibility(View.VISIBLE);
        WebSettings settings = mWeb_Recharge.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        settings.setLoadsImagesAutomatically(true);//支持自动加载图片
        settings.setDomStorageEnabled(true);

        String cachePath = getFilesDir().getAbsolutePath() + "/cache/";
        settings.setAppCachePath(cachePath);
        settings.setAppCacheMaxSize(1024 * 1024 * 20);//设置缓冲大小为20M
        settings.setAppCacheEnabled(true);

        // The Referer is sent only on this first request through the extra-headers overload of
        // loadUrl, not on later navigations inside the page.
        if (mRefererUrl != null) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", "" + mRefererUrl);
            mWeb_Recharge.loadUrl(mPath, header);
        } else {
            mWeb_Recharge.loadUrl(mPath);
        }

        // The scripts injected from onPageFinished call window.AndroidCallBack, so this name must
        // match them.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this),
                "AndroidCallBack");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        // Back key presses are consumed by onKeyDown and onBackPressed never finishes, so this
        // button is the user's way out; finish is queued on the main-looper handler.
        mTextBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        });
        // Marks the coming first onResume so it skips the order check; onResume clears the key,
        // and later resumes then count as returns from paying.
        ImageUtils.setSharePreferences(this, "isFirstOpen", true);
    }

    /**
     * Binds a click handler to the page's first a element that passes the element's src to the
     * bridge's openImage; a page with no a element makes the script fail inside the page and
     * nothing is bound.
     */
    private void openImage(){
        mWeb_Recharge.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\");objs[0].onclick=function(){window.AndroidCallBack.openImage(this.src);  }})()");
    }
    /**
     * Same pattern for the page's first button element, wired to the bridge's close;
     * onPageFinished runs it only for the wei background.
     */
    private void closewft(){
        mWeb_Recharge.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"button\");objs[0].onclick=function(){window.AndroidCallBack.close();}})()");
    }

    private void payCallback(){
    }

    /**
     * Does not call super, so the system back action never finishes the activity; it only clears
     * the web view background, with setBackground on API 17 and up and setBackgroundDrawable
     * below.
     */
    @Override
    public void onBackPressed() {
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
        {
            mWeb_Recharge.setBackground(null );
        }
        else
        {
            mWeb_Recharge.setBackgroundDrawable(null);
        }
        SGLog.e("onBackPressed payCallback()");
    }

    /**
     * Returns true for every key, so all key-down events stop here instead of reaching the default
     * Activity handling; for back it also clears the web view background.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SGLog.d("zentavo", "OnKeyDown:" + keyCode);
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN)
            {
                mWeb_Recharge.setBackground(null );
            }
            else
            {
                mWeb_Recharge.setBackgroundDrawable(null);
            }
        }
        return true;
    }


    @Override
    public void onSGRequestFinished(String action, Object result) {
        if(action.equals("check_pay_state")){
            String jsonData = (String) result;
            hideProgressDialog(SGWebReActivity.this);
            if(jsonData != null && jsonData.startsWith("{")) {
                final JSONObject json;
                try {
                    json = new JSONObject(jsonData);

                    // The loop body runs once, since every path reaches the break or a return.
                    // Missing fields read as 0: code 1 with state 1 sends PAY_ZENTAVO_SUCCESS,
                    // code 1 with state 0 sends PAY_ZENTAVO_FAILED, and any other code sends
                    // nothing.
                    while (true) {
                        int code = json.optInt("code");
                        int state = json.optInt("state");
                        String msg = json.optString("msg");
                        if (code == 1) {
                            if (state == 1) {
                                mHandler.sendEmptyMessage(NetReturnCode.PAY_ZENTAVO_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(NetReturnCode.PAY_ZENTAVO_FAILED);
                            }
                            if(msg == null){
                                return;
                            }
                            // optString gives an empty string for a missing msg, so only a
                            // non-empty message is shown as a toast.
                            if (!msg.equals("")) {
                                ToastUtils.toastShow(SGWebReActivity.this, msg);
                            }
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after every parse outcome except the early return above.
            mIsCallBack = false;
            SGLog.i("关闭webview");
        }
    }

    /**
     * Exposed to page scripts as AndroidCallBack; from API 17 on, only methods marked
     * JavascriptInterface can be called from JavaScript.
     */
    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
        }

        @JavascriptInterface
        public void close() {
        }

    }

    /**
     * Decides which navigations leave the WebView, and prepares each page once it has loaded.
     */
    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            url.indexOf("return_wap");

            SGLog.i("URL:::" + url);
            // Alipay and apk links are checked before the WeChat scheme. A launch failure, such as
            // no app for the scheme, is caught and logged, and true is still returned so the
            // WebView never loads these URLs itself.
            if (parseAlipayScheme(url) || isApkDownload(url)) {
                try {
                    cancelProgressdialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    SGWebReActivity.this.startActivity(intent);
                    // Only a URL containing .apk closes the page after the hand-off; an Alipay
                    // link without it keeps the page open, so onResume runs the order check on
                    // return.
                    if (url.lastIndexOf(".apk") != -1) {
                        SGWebReActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith(PAY_WX)) {
                cancelProgressdialog();
                try {
                    Intent wxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    wxIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    SGWebReActivity.this.startActivity(wxIntent);
                    // Stops any load still in progress in the web view once WeChat has been
                    // launched.
                    view.stopLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                SGLog.i("wx times :" + mCnt);
            }
            // The default WebViewClient returns false, so every other URL loads in place in this
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            openImage();
            // Relies on mSelectBgStr being non-null, which onCreate already required through the
            // bg extra.
            if(mSelectBgStr.equals("wei")){
                closewft();
            }
            // Hides the overlay after every finished page, including the one shown for the alipay
            // background.
            mRelativeLayout.setVisibility(View.GONE);
        }


        private boolean parseAlipayScheme(String url) {

            if (url.startsWith(PAY_ALIPAY)) {
                return true;
            } else {
                SGLog.i("pay", "return fasle ");
                return false;
            }
        }

        private boolean isApkDownload(String url) {
            // A URL without a scheme yields null, which equalsIgnoreCase treats as no match. A
            // match needs http or https plus .apk anywhere in the text, even inside a query
            // string.
            String scheme = Uri.parse(url).getScheme();
            boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            return web && url.lastIndexOf(".apk") != -1;
        }

    }


    private void cancelProgressdialog() {
    }

    /**
     * At most one dialog exists: a call while one is showing returns without changing its message.
     * The dialog ignores back and outside touches, so only hideProgressDialog closes it.
     */
    public void showProgressDialog(Activity activity, String message) {
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new CustProgressDialog(activity,
                android.R.style.Theme_Dialog, message);
        // setCancelable(true)表示对话框可以被返回按钮关掉。
        mLoadingDialog.setCancelable(false);
        // setCanceledOnTouchOutside(true)表示对话框可以被用户触摸关闭。
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    /**
                     * 对话框关闭侦听器
                     */
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        mLoadingDialog.show();
    }

    private CustProgressDialog mLoadingDialog = null;

    /**
     * Clearing the field after dismiss lets a later showProgressDialog build a new dialog; with no
     * dialog this is a no-op.
     */
    public void hideProgressDialog(Activity activity) {
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.dismiss();
        mLoadingDialog = null;
    }
    @Override
    protected void onResume() {
        // Reads the isFirstOpen key. On the first resume it clears the key and returns without
        // checking the order; later resumes, such as coming back from a pay app, fetch the lottery
        // config and start the order check.
        if(!ImageUtils.getStringKeyForBoolValue(this, "isFirstOpen")){
            SGConnectSDK.getInstance().getUserLotteryConf();
        }else{

            ImageUtils.setSharePreferences(this, "isFirstOpen", false);
            // 刚打开支付页，还没去支付，不查订单也不关闭
            super.onResume();
            return;
        }
        SGLog.i("onResumeXXXXX");
        //上报渠道
       ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                uploadChannel(true,SGWebReActivity.this,mOrderId);
                SGWebReActivity.this.finish();
            }
        });
        super.onResume();
    }

    /**
     * 上报渠道
     */
    public static void uploadChannel(boolean isReEnable,final Context context,final String orderId) {

        try{
            SGLog.i("uploadChannel");
            String result = new AnalysisService().getOrderMesAndPayStatus(context,orderId);

            JSONObject obj;// json数据
            obj = new JSONObject(result);
            new AnalysisService().logData(context,true,"getOrderMesAndPayStatus result:",result);
            int code = obj.getInt("code");
            JSONObject orderData = null;
            // A code other than 0 ends the call with no upload and no retry.
            if (0 == code) {
                orderData = obj.getJSONObject("data");
                if(orderData != null){
                    orderPayStatus  = orderData.getInt("orderPayStatus");
                    // orderRequite arrives as a string and is parsed here; the string 1 gives 1
                    // and blocks the upload.
                    orderRequite = Integer.parseInt(orderData.getString("orderRequite"));
                }else{
                    orderPayStatus = 0;
                    orderRequite = 0;
                }
                SGLog.i("新订单状态22："+orderPayStatus+"@"+orderRequite);
                if(orderPayStatus == 1&&orderRequite == 0){
                    OrderMesDetail orderMesDetail = OrderMesDetail.jsonToOrderMesDetail(orderData);
                    SGLog.i("新开始上报支付到渠道");
                    SGUtils.getInstance().onUploadPay(context,orderMesDetail);
                    SGLog.i("代金券是否需要推送[上报位置处]");
                    SGConnectSDK.getInstance().getPushCoupon();

                }else{
                    if(isReEnable){
                        // Each retry makes a new Timer whose thread holds the context until the
                        // task runs; from onResume that context is the activity itself.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                SGLog.i("两分钟后开始重新上报");
                                uploadChannel(false,context,orderId);
                            }
                        }, 120000);//两分钟后执行
                    }
                    SGLog.i("没有查询到可上报订单状态，不上报！");
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
