package com.zentavo.mobile.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// SKELETON: filled in by the pay work
public class SGWebview extends WebView {

    public SGWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
