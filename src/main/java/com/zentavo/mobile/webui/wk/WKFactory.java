/*
 * Creates an OSWebView for the activity and applies its default settings and clients, in that
 * order, before returning it.
 */
package com.zentavo.mobile.webui.wk;

import com.zentavo.mobile.webui.activity.WebActivity;
import com.zentavo.mobile.webui.wk.view.OSWebView;

public final class WKFactory {
    public static final IWebView createWebView(WebActivity activity) {
        IWebView view = OSWebView.create(activity);
        view.defaultSetting();
        view.setupClient();
        return view;
    }
}
