/*
 * Holds application-level SDK state. This covers the server domains read from manifest meta-data,
 * the install time recorded on first launch, the hand-off of login results to the game's callback,
 * and the activity callbacks that SGAPI's lifecycle methods loop over. The domain getters read
 * SGBaseInfo.gContext, so onAppAttachBaseContext or SGConnectSDK.setGameInfo must run before them.
 */
package com.zentavo.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zentavo.game.sdk.connect.SGConnectSDK;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.game.sdk.verify.SGToken;
import com.zentavo.mobile.API;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.ImageUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 核心：服务器域名配置（清单里的 meta-data）、应用级回调、登录结果转交给游戏、Activity 生命周期的监听者。
 */
public class SGSDK {

    private static SGSDK instance;

    /**
     * A copy-on-write list lets SGAPI iterate while callbacks register or unregister, without a
     * ConcurrentModificationException.
     */
    private final List<SGActivityCallback> activityCallbacks = new CopyOnWriteArrayList<SGActivityCallback>();

    private SGSDK() {
    }

    public static SGSDK getInstance() {
        if (instance == null) {
            instance = new SGSDK();
        }
        return instance;
    }

    /** 主域名，清单 meta-data ZENTAVO_DOMAIN */
    public String getDomain() {
        // Reads the manifest again on each call and returns null when the key is absent.
        return SGHttpUtils.getStringFromMateData(SGBaseInfo.gContext, "ZENTAVO_DOMAIN");
    }

    /** 统计域名，清单 meta-data ZENTAVO_STAT_DOMAIN */
    public String getStatDomain() {
        return SGHttpUtils.getStringFromMateData(SGBaseInfo.gContext, "ZENTAVO_STAT_DOMAIN");
    }

    /** H5 页面域名，清单 meta-data ZENTAVO_H5_DOMAIN */
    public String getDomainH5s() {
        return SGHttpUtils.getStringFromMateData(SGBaseInfo.gContext, "ZENTAVO_H5_DOMAIN");
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        SGBaseInfo.gContext = application;
    }

    public void onAppCreate(Application application) {
        // 首次启动记下安装时间（秒），上报策略按它算时间窗口
        if (ImageUtils.getLongKeyForValue(application, "installTime") <= 0) {
            // Written only when no positive value is stored yet, so later launches and repeated
            // onAppCreate calls keep the first time.
            ImageUtils.setSharePreferences(application, "installTime", System.currentTimeMillis() / 1000);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {
    }

    /** 登录结果交给游戏，session 为空表示失败 */
    public void onLoginResult(API.SessionReturn session) {
        // Goes through the callback listener that SGAPI.initSDK stores in SGConnectSDK, so initSDK
        // must have run first. A non-null session is wrapped in an SGToken.
        SGConnectSDK.getInstance().getCallBackListener().onLoginResult(session == null ? null : new SGToken(session));
    }

    public void setActivityCallback(SGActivityCallback callback) {
        // Skips a callback that is already registered, so each one receives each lifecycle event
        // once.
        if (!activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void removeActivityCallback(SGActivityCallback callback) {
        activityCallbacks.remove(callback);
    }

    public List<SGActivityCallback> getActivityCallbacks() {
        return activityCallbacks;
    }
}
