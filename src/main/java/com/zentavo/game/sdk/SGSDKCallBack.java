package com.zentavo.game.sdk;

import com.zentavo.game.sdk.verify.SGToken;

/**
 * 游戏接收 SDK 结果的回调，游戏只重写关心的方法。
 */
public class SGSDKCallBack {

    /** 初始化结果，0 为成功 */
    public void onInitResult(int code) {
    }

    /**
     * Called with the same code, right after onInitResult.
     */
    public void onInitUserPluginResult(int code) {
    }

    /** 登录结果，失败时 token 为 null */
    public void onLoginResult(SGToken token) {
    }

    /** 注销结果，-81 成功，-82 失败 */
    public void onLogoutResult(int code) {
    }

    /** 支付结果，-62 成功，-61 失败 */
    public void onPayResult(int code) {
    }

    /**
     * Called after the player confirms the exit dialog.
     */
    public void onExit() {
    }

    public void onRealNameResult() {
    }

    /** 权限结果，-270 已授予，-280 未授予 */
    public void onPermissionsResult(int code) {
    }
}
