/*
 * Stand-in for com.qiyukf.unicorn.api.Unicorn (Qiyu customer-service SDK, a remote service that no
 * registry here serves). Nothing is sent anywhere: init and openServiceActivity only log, the
 * unread-count listeners are kept (no message ever arrives, so they are never called) and the last
 * user info is kept for getUserInfo. Only the members SGQiYuSdkUtil calls.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static final String TAG = "Unicorn";

    private static final List<UnreadCountChangeListener> sUnreadListeners = new ArrayList<>();
    private static YSFUserInfo sUserInfo;

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Log.i(TAG, "init appKey=" + appKey);
    }

    /**
     * add true registers the listener (once), false removes it.
     */
    public static synchronized void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!sUnreadListeners.contains(listener)) {
                sUnreadListeners.add(listener);
            }
        } else {
            sUnreadListeners.remove(listener);
        }
    }

    /**
     * Would open the chat screen; here it only logs that the chat was asked for.
     */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "openServiceActivity title=" + title
                + (source == null ? "" : " uri=" + source.uri + " sourceTitle=" + source.title + " custom=" + source.custom));
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
    }

    /** The user info last given to setUserInfo, or null. */
    public static YSFUserInfo getUserInfo() {
        return sUserInfo;
    }
}
