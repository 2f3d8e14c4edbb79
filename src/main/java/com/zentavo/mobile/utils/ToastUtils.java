/*
 * Posts each toast to the main looper, so it can be called from any thread. The text is fixed at
 * call time and shown whenever the main thread runs the post.
 */
package com.zentavo.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示。会在工作线程里被调用（如网络层），所以统一切到主线程再显示。
 */
public class ToastUtils {

    public static void toastShow(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toastShow(Context context, int resId) {
        // The resource is resolved on the calling thread before posting.
        toastShow(context, context.getString(resId));
    }
}
