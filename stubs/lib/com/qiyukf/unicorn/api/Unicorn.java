/*
 * Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service SDK, a remote service that no
 * registry here serves). Nothing is sent anywhere: init, openServiceActivity and setUserInfo only
 * log, and no message ever arrives, so an unread-count listener is never called. Only the members
 * SGQiYuSdkUtil calls.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    private static final String TAG = "Unicorn";

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Log.i(TAG, "init appKey=" + appKey);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
    }

    /**
     * Would open the chat screen; here it only logs that the chat was asked for.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "openServiceActivity title=" + title
                + (source == null ? "" : " uri=" + source.uri + " sourceTitle=" + source.title + " custom=" + source.custom));
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Log.i(TAG, "setUserInfo userId=" + userInfo.userId + " data=" + userInfo.data);
    }
}
