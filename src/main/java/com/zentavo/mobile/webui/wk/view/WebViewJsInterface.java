package com.zentavo.mobile.webui.wk.view;

import android.webkit.JavascriptInterface;

/**
 * Page scripts call these through window.AndroidCallBack on a WebView background thread, not the
 * UI thread. Every argument arrives as a string, numbers such as price and level included.
 */
public interface WebViewJsInterface {
    /**
     * 从H5完全退出游戏，插件会向SDK发出退出通知，SDK会回调自己的退出接口
     */
    @JavascriptInterface
    void sgLogout();

    /**
     * 调用sg_login.html页面
     */
    @JavascriptInterface
    void sgLogin();

    /**
     * 打开53客服
     */
    @JavascriptInterface
    void sg53Online(String fiftyThreeUrl);

    /**
     * 游戏进行中，插件收集游戏行为统计信息后调用接口发给SDK
     */
    @JavascriptInterface
    void sgSubmitExtendData(String data);

    @JavascriptInterface
    public void sgQQOnline(String qqUrl);

    /**
     * 调用SDK提供的sg_pay.html页面实现支付功能
     *
     * @param productId:接入层产品id，唯一
     * @param nonce:SDK提供的唯一订单id
     * @param roleName:游戏内角色名称
     * @param roleLevel:游戏内角色等级
     * @param roleId:游戏内角色id
     * @param playerId:游戏内用户id
     * @param playerName:游戏内用户名
     * @param serverId:角色所在游戏服务器id
     * @param serverName:角色所在服务器服务器名称
     * @param productName:商品名称
     * @param price:充值商品价格，单位：人民币元
     * @param notifyUrl:回调参数
     */
    @JavascriptInterface
    void pay(String productId, String nonce, String roleName, String roleLevel, String roleId,
             String playerId, String playerName, String serverId, String serverName, String productName, String price, String notifyUrl, String extendData);

    /**
     * 刷新H5画面
     */
    @JavascriptInterface
    void sgReload();

    @JavascriptInterface
    void sgRefreshGame();

    @JavascriptInterface
    void sgReLogin();

    @JavascriptInterface
    void sgPrintLog(String msg);

    /**
     * 必传参数
     *
     * @param roleName:游戏内角色名称
     * @param roleLevel:游戏内角色等级
     * @param roleId:游戏内角色id
     */
    @JavascriptInterface
    void playerInfo(String roleName, String roleLevel, String roleId, String serverId);
}
