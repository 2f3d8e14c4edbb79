package com.zentavo.mobile.webui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

/**
 * 承载 H5 的 Activity 基类，子类给出放置 webview 的容器。
 */
public abstract class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createInstance must run before any CookieSyncManager.getInstance call, which throws
        // otherwise.
        super.onCreate(savedInstanceState);
        // webview 销毁时 syncCookie 需要它
        CookieSyncManager.createInstance(this);
    }

    public abstract ViewGroup getFrame();
}
