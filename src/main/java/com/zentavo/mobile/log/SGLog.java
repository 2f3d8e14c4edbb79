/*
 * Provides static wrappers over android.util.Log at info, debug and error levels. Each one passes
 * the message through String.valueOf, so a null message is logged as the text "null". The
 * one-argument forms log under TAG.
 */
package com.zentavo.mobile.log;

import android.util.Log;

/**
 * SDK 日志，统一使用 "ZentaVoSDK" 作为默认 tag。
 * android.util.Log 不接受 null 文本，所以先转成字符串（e(null) 会打印 "null"）。
 */
public class SGLog {

    /**
     * The tag used by every overload that takes no tag argument.
     */
    public static final String TAG = "ZentaVoSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
