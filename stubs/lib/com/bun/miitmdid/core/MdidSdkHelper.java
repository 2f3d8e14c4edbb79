/*
 * Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA device-identifier SDK, a device service
 * that no registry here serves). There is no identifier service here, so the ids are made from the
 * device's ANDROID_ID: the OAID and VAID from it alone, the AAID also from the app's package. Each
 * is a name-based UUID, so it stays the same on the same device. Without an ANDROID_ID the answer is
 * "not supported" with empty ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /** InitSdk's result: the request was taken and the listener is answered on another thread. */
    private static final int RESULT_ANSWER_LATER = 0;

    /**
     * Answers the listener once, on a new thread, as the device service would; SGDeviceUtil
     * ignores the returned code.
     */
    public static int InitSdk(Context context, final boolean isLogOn, final IIdentifierListener listener) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                boolean supported = !TextUtils.isEmpty(androidId);
                String packageName = appContext.getPackageName();

                final String oaid = supported ? idFrom("oaid:" + androidId) : "";
                final String vaid = supported ? idFrom("vaid:" + androidId) : "";
                final String aaid = supported ? idFrom("aaid:" + packageName + ":" + androidId) : "";
                if (isLogOn) {
                    Log.i("MdidSdkHelper", "supported=" + supported + " oaid=" + oaid);
                }
                listener.OnSupport(supported, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public String getVAID() {
                        return vaid;
                    }

                    @Override
                    public String getAAID() {
                        return aaid;
                    }
                });
            }
        }, "MdidSdkHelper").start();
        return RESULT_ANSWER_LATER;
    }

    private static String idFrom(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
