/*
 * Plain WebView subclass with only the XML-inflation constructor, so layouts can name it.
 */
package com.zentavo.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 代金券等 H5 页面用的 WebView（布局里按类名引用）。
 */
public class SGWebview extends WebView {

    public SGWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
