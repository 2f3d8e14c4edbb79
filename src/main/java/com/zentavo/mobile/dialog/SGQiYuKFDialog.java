/*
 * Hosts a web page in a full-screen dialog and lets the page close the dialog through JavaScript.
 * getInstance keeps one shared dialog, registers it with SGSDK for activity callbacks, and on
 * dismiss unregisters it and clears the shared instance; a call while it exists only swaps the
 * stored URL. initView sets up the WebView, attaches a chrome client that receives forwarded
 * onActivityResult calls, and exposes JSBridge to the page. After a page whose URL contains a
 * fixed marker finishes loading, an injected click handler calls the bridge when a clicked
 * element's class contains close.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentavo.game.sdk.SGActivityCallback;
import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.mobile.utils.WebViewUtils;

public class SGQiYuKFDialog extends SGSmallDialog implements SGActivityCallback {
	private static SGQiYuKFDialog instance;
	private final Activity mActivity;
	private String mUrl;
	private WebView sgOnlineWebView;
	/**
	 * Created in initView; until then it is null, which is why onActivityResult checks it before
	 * forwarding.
	 */
	private WebViewUtils.PaxWebChromeClient chromeClient;

	public SGQiYuKFDialog(Activity activity, String url) {
		super(activity);
		mUrl = url;
		mActivity = activity;

	}

	/**
	 * The activity is only taken when no instance exists; later calls reuse the first dialog and
	 * its activity.
	 */
	public static SGQiYuKFDialog getInstance(Activity activity, String url) {
		if (instance == null) {
			instance = new SGQiYuKFDialog(activity, url);
			// Set once per instance; it undoes the SGSDK registration and clears the static field,
			// so the next getInstance starts from scratch.
			instance.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SGSDK.getInstance().removeActivityCallback(instance);
					instance = null;
				}
			});
			SGSDK.getInstance().setActivityCallback(instance);
		} else {
			// Only the field changes; the new URL is loaded only when initView next runs.
			instance.setUrl(url);
		}
		return instance;
	}

	private void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(SGR.layout.sg_online, null);
	}

	@Override
	protected void initView(View rootView) {
		sgOnlineWebView = ((WebView) rootView.findViewById(SGR.id.sg_online_webview));
		chromeClient = new WebViewUtils.PaxWebChromeClient(mActivity);
		
		WebViewUtils.init(sgOnlineWebView).loadUrl(mUrl);
		sgOnlineWebView.setWebChromeClient(chromeClient);
		// This name must match window.SGQiYuKFDialog in the injected script, or the page's close
		// call finds no object and does nothing.
		sgOnlineWebView.addJavascriptInterface(new JSBridge(), "SGQiYuKFDialog");
		sgOnlineWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only pages whose URL contains the marker get the click hook; other pages load
				// untouched.
				if (url.contains("qiyukf")) {
					// evaluateJavascript exists from KITKAT on; older versions run the same script
					// through a javascript: URL instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						view.evaluateJavascript("document.body.addEventListener('click',function(evt){ if(evt.target.getAttribute('class').indexOf('close')!=-1){ window.SGQiYuKFDialog && window.SGQiYuKFDialog.close(); } })", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
							}
						});
					} else {
						view.loadUrl("javascript:document.body.addEventListener('click',function(evt){ if(evt.target.getAttribute('class').indexOf('close')!=-1){ window.SGQiYuKFDialog && window.SGQiYuKFDialog.close(); } });");
					}
				}
			}
		});
		sgOnlineWebView.loadUrl(mUrl);
		// Back press can cancel this dialog, and cancelling still runs the dismiss listener that
		// clears the registration.
		setCancelable(true);
	}

	@Override
	protected void update(View rootView) {

	}

	@Override
	public void onStart() {
		if (getWindow() != null) {
			// MATCH_PARENT both ways makes the dialog fill the screen.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(chromeClient != null){
			// Results from pickers started by the web page reach the chrome client only through
			// this forwarding from SGSDK.
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}
	
	/**
	 * Static, so close acts on whichever dialog is the shared instance when the page calls it.
	 */
	public static class JSBridge{
		@JavascriptInterface
		public void close(){
			// The page can call close after dismiss has already cleared instance; the check makes
			// such calls do nothing.
			if(instance != null){
				instance.dismiss();
			}
		}
	}
}
