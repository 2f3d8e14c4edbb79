/*
 * Fetches anti-addiction data for minors on a pool thread and acts on it in the request callback.
 * getUnderAgeContent fills the notice texts held in static Constants fields. getMinorGameTime
 * later rewrites the time suffix of two of those texts before showing a dialog or the top bar, so
 * the texts should be loaded first. A null text makes withTime throw inside the try, and that
 * outcome is only logged. Both public methods are reached through the lazily created singleton.
 */
package com.zentavo.mobile;

import android.app.Activity;

import com.zentavo.mobile.dialog.SGMinorNoticeDialog;
import com.zentavo.mobile.dialog.SGNoticeDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.Util;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.service.SystemService;

import org.json.JSONObject;

/**
 * 自有渠道的防沉迷接口。
 */
public class SGChannelAPI {

    /**
     * Created on the first getInstance call; the class holds no other state.
     */
    private static SGChannelAPI instance;

    private SGChannelAPI() {
    }

    public static SGChannelAPI getInstance() {
        if (instance == null) {
            instance = new SGChannelAPI();
        }
        return instance;
    }

    /**
     * 未成年人今日剩余游戏时长：用完了弹提示 4（关闭即注销）；isShow 时弹提示 2 告知剩余时长（关闭后再查一次），
     * 否则显示顶部防沉迷条和一个几秒后自动关闭的剩余时长提示
     */
    public void getMinorGameTime(final Activity activity, final boolean isShow) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                SGLoginControl.getInstance().getMinorGameTime(activity, "flagGetMinorGameTime", new SGRequestCallback() {
                    @Override
                    public void onSGRequestFinished(String methName, Object result) {
                        try {
                            // The reply must hold data.seconds; a missing field or a non-JSON
                            // result falls to the catch, which only logs and shows nothing.
                            long seconds = new JSONObject(result.toString()).getJSONObject("data").getLong("seconds");
                            // Zero or negative remaining time shows the timeout notice and leaves
                            // the cached texts untouched.
                            if (seconds <= 0) {
                                SGNoticeDialog.getInstance(activity, "", Constants.ZENTAVO_FCM_TIMEOUT).show();
                                return;
                            }
                            // Formats the remaining seconds with the four unit labels passed in;
                            // that one string then replaces the old suffix of both texts.
                            String left = Util.secondsToMinutes(seconds, "天", "小时", "分钟", "秒");
                            Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT = withTime(Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT, left);
                            Constants.ZENTAVO_FCM_QSN_TIME_TEXT = withTime(Constants.ZENTAVO_FCM_QSN_TIME_TEXT, left);
                            // Both branches read the texts just rewritten, so the rewrite must
                            // come first.
                            if (isShow) {
                                SGNoticeDialog.getInstance(activity, "", Constants.ZENTAVO_FCM_ONLINE_TIME).show();
                            } else {
                                SGUtils.getInstance().fcmTopView(activity);
                                SGMinorNoticeDialog.getInstance(activity, 3, Constants.ZENTAVO_FCM_QSN_TIME_TEXT).show();
                            }
                        } catch (Exception e) {
                            SGLog.e("getMinorGameTime: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /** 文案以"：剩余时长"结尾（时长是上次查到的，换成这次的） */
    private static String withTime(String text, String left) {
        // Keeps everything up to and including the last full-width colon, so "prefix：old" with
        // left "new" becomes "prefix：new". With no colon, lastIndexOf gives -1, the cut lands at 0
        // and the result is just left.
        return text.substring(0, text.lastIndexOf("：") + 1) + left;
    }

    /** 取防沉迷提示文案（Constants.ZENTAVO_FCM_*_TEXT），取完（成败都算）在主线程执行 next */
    public void getUnderAgeContent(final Activity activity, final Runnable next) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each key is read with getString, so a missing key stops the remaining
                    // assignments while the keys set before it keep their new values.
                    SystemService.getInstance().getUnderAgeContent(activity, "flagGetUnderAgeContent", new SGRequestCallback() {
                        @Override
                        public void onSGRequestFinished(String methName, Object result) {
                            try {
                                JSONObject data = new JSONObject(result.toString()).getJSONObject("data");
                                Constants.ZENTAVO_FCM_NOTICE_TEXT = data.getString("fcm_notice");
                                Constants.ZENTAVO_FCM_ONLINE_TIME_TEXT = data.getString("online_time");
                                Constants.ZENTAVO_FCM_NOT_IN_TIME_TEXT = data.getString("not_in_time");
                                Constants.ZENTAVO_FCM_TIMEOUT_TEXT = data.getString("timeout");
                                Constants.ZENTAVO_FCM_QSN_TEXT = data.getString("qsn");
                                Constants.ZENTAVO_FCM_QSN_TIME_TEXT = data.getString("qsn_time");
                            } catch (Exception e) {
                                SGLog.e("getUnderAgeContent: " + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // A throw from the request call itself is logged, and next still runs below.
                    SGLog.e("getUnderAgeContent: " + e.getMessage());
                }
                // 回调已先一步投递到主线程
                activity.runOnUiThread(next);
            }
        });
    }
}
