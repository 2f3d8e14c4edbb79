package com.zentavo.game.sdk.connect;

import android.app.Activity;

import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.sdk.net.SGRequestCallback;

/**
 * SDK 与游戏之间的连接：游戏的主 Activity、游戏的回调、最近一次提交的角色信息。
 */
public class SGConnectSDK implements SGRequestCallback {

    private static SGConnectSDK instance;

    private Activity mainActivity;
    private SGSDKCallBack callBackListener;
    private SGUserExtraData lastEnterGameInfo;

    private SGConnectSDK() {
    }

    public static SGConnectSDK getInstance() {
        if (instance == null) {
            instance = new SGConnectSDK();
        }
        return instance;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setActivity(Activity activity) {
        mainActivity = activity;
    }

    /**
     * 从清单 meta-data 读取游戏信息
     */
    public void setGameInfo(Activity activity, boolean isDebugModel) {
        SGBaseInfo.gContext = activity.getApplicationContext();
        SGBaseInfo.gAppId = String.valueOf(SGHttpUtils.getIntFromMateData(activity, "ZENTAVO_GAME_ID"));
        SGBaseInfo.gAppKey = SGHttpUtils.getStringFromMateData(activity, "ZENTAVO_APP_KEY");
        SGBaseInfo.gChannelId = SGHttpUtils.getStringFromMateData(activity, "ZENTAVO_CHANNEL_KEY");
    }

    public SGSDKCallBack getCallBackListener() {
        return callBackListener;
    }

    public void setCallBackListener(SGSDKCallBack callBack) {
        callBackListener = callBack;
    }

    public SGUserExtraData getLastEnterGameInfo() {
        return lastEnterGameInfo;
    }

    public void setLastEnterGameInfo(SGUserExtraData extraData) {
        lastEnterGameInfo = extraData;
    }

    public void getUserLotteryConf() {
    }

    public void getPushCoupon() {
    }

    /**
     * 服务器返回 token 失效（code 100）：清掉会话并按注销通知游戏
     */
    public void sdkLogout(Activity activity) {
        SGBaseInfo.gSessionObj = null;
        if (callBackListener != null) {
            callBackListener.onLogoutResult(-81);
        }
    }

    @Override
    public void onSGRequestFinished(String methName, Object result) {
        SGLog.i(methName + " : " + result);
    }
}
