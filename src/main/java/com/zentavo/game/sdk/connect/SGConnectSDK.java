/*
 * Keeps the game-side connection in one singleton: the main activity, the game's callback, and the
 * last role info the game submitted. SGAPI.initSDK sets the activity and callback, and
 * submitExtendData sets the role info. getUserLotteryConf and getPushCoupon take mainActivity when
 * called, then query the server on the shared thread pool. From the reply they either store a
 * lottery switch or open a coupon page. The class is also the request callback for role reports,
 * whose replies it only logs.
 */
package com.zentavo.game.sdk.connect;

import android.app.Activity;
import android.text.TextUtils;

import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.game.sdk.utils.SGHttpUtils;
import com.zentavo.mobile.SGVoucherControl;
import com.zentavo.mobile.dialog.SGVoucherDialog;
import com.zentavo.mobile.ZentaVoCallBackListener;
import com.zentavo.mobile.base.NetReturnCode;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 与游戏之间的连接：游戏的主 Activity、游戏的回调、最近一次提交的角色信息。
 */
public class SGConnectSDK implements SGRequestCallback {

    private static SGConnectSDK instance;

    /**
     * The game's main activity. The network helpers below use it as their context and as the host
     * of any page they open.
     */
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
        // Stores the application context rather than the activity in the global context.
        SGBaseInfo.gContext = activity.getApplicationContext();
        // The game id is read as an int and turned into text, so a missing key yields "0".
        SGBaseInfo.gAppId = String.valueOf(SGHttpUtils.getIntFromMateData(activity, "ZENTAVO_GAME_ID"));
        // The app key and channel are null when their keys are absent.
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

    /**
     * 取本角色的抽奖配置，存下随机抽奖开关
     */
    public void getUserLotteryConf() {
        // Captured before the task is queued, so a later setActivity does not change the activity
        // this request uses.
        final Activity activity = mainActivity;
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server and role ids come from preferences that submitExtendData wrote,
                    // and uid comes from the current session. A role must therefore be submitted
                    // and a user logged in first; any exception thrown while sending is only
                    // logged.
                    SystemService.getInstance().getUserLotteryConf(activity,
                            ImageUtils.getStringKeyForValue(activity, "serverId"),
                            ImageUtils.getStringKeyForValue(activity, "roleId"),
                            SGBaseInfo.gSessionObj.getUid(), Constants.ZENTAVO_FLAG_GETUSERLOTTERY, new SGRequestCallback() {
                                @Override
                                public void onSGRequestFinished(String methName, Object result) {
                                    try {
                                        JSONObject json = new JSONObject(result.toString());
                                        // Only a zero code stores the switch. Any other code
                                        // leaves the previous stored value, and a malformed reply
                                        // is only logged.
                                        if (json.getInt("code") == 0) {
                                            ImageUtils.setSharePreferences(activity, Constants.ZENTAVO_SWITCH_USER_LOTTERY,
                                                    json.getJSONObject("data").getInt(Constants.ZENTAVO_SWITCH_USER_LOTTERY));
                                        }
                                    } catch (JSONException e) {
                                        SGLog.e(methName + " : " + result);
                                    }
                                }
                            });
                } catch (Exception e) {
                    SGLog.e("getUserLotteryConf: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 问服务器有没有推给本角色的代金券，有就在游戏界面上打开它的页面
     */
    public void getPushCoupon() {
        final Activity activity = mainActivity;
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SGVoucherControl.getInstance().getPushCoupon(activity, Constants.ZENTAVO_FLAG_GETPUSHCOUPON, new SGRequestCallback() {
                    @Override
                    public void onSGRequestFinished(String methName, Object result) {
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            // Opens the page only when code is 0 and data has a non-empty url. A
                            // reply without a data object throws JSONException and is only logged.
                            if (json.getInt("code") == 0 && !TextUtils.isEmpty(json.getJSONObject("data").optString("url"))) {
                                SGVoucherDialog.getInstance(activity, json.getJSONObject("data").getString("url"), null).show();
                            }
                        } catch (JSONException e) {
                            SGLog.e(methName + " : " + result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 服务器返回 token 失效（code 100）：去掉悬浮窗，按注销成功结束会话并通知游戏
     */
    public void sdkLogout(Activity activity) {
        // Reports a logout success through the login-process listener that initSDK installs. On
        // success, that listener clears the session and the login flag and passes the code to the
        // game.
        SGNewFloatView.getInstance().onDestroyFloatView();
        ZentaVoCallBackListener.mOnLoginProcessListener.sendEmptyMessage(NetReturnCode.LOGOUT_ACCOUNT_SUCCESS);
    }

    @Override
    public void onSGRequestFinished(String methName, Object result) {
        // Replies to role reports from submitExtendData end here and are only logged.
        SGLog.i(methName + " : " + result);
    }
}
