package com.zentavo.mobile.netControl;

import android.content.Context;
import android.os.Handler;

// SKELETON: filled in by the web-hosts work
public class SGDownUtil {

    public static void down(Context context, Handler handler, int type, String url, OnDownCompelet onDownCompelet) {
    }

    public interface OnDownCompelet {
        void downCompelet(String should, Object bitmap, int contentLength, Context context);
    }
}
