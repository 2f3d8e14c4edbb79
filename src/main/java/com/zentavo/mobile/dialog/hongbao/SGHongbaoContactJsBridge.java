/*
 * Exposes closeContact to WebView JavaScript; the call only writes an info log line.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.webkit.JavascriptInterface;

import com.zentavo.mobile.log.SGLog;

public class SGHongbaoContactJsBridge {
    @JavascriptInterface
    public void closeContact() {
        SGLog.i("close custom service activity");
    }
}
