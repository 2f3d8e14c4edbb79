/*
 * Plain holder for the context, app id and app key that SGControlCenter.inital copies into
 * SGBaseInfo; each field stays null until its setter runs.
 */
package com.zentavo.mobile.base;

import android.content.Context;

/**
 * 初始化 SDK 用的游戏信息。
 */
public class SGAppInfo {
    private Context ctx;
    private String appId;
    private String appKey;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
