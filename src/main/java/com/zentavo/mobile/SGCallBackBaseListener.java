/*
 * Base Handler for SDK listeners; the no-argument constructor binds each instance to the main
 * looper, whatever thread creates it.
 */
package com.zentavo.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调监听的基类：消息总是在主线程处理，发送方可以在任意线程调用 sendEmptyMessage。
 */
public abstract class SGCallBackBaseListener extends Handler {

    public SGCallBackBaseListener() {
        super(Looper.getMainLooper());
    }
}
