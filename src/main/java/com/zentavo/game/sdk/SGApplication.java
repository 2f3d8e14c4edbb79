/*
 * SDK base Application that calls super in each hook, then forwards creation to SGAPI and
 * base-context attachment and configuration changes to SGSDK. It also logs termination and offers
 * a helper that formats the current thread's call stack.
 */
package com.zentavo.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.zentavo.mobile.SGAPI;
import com.zentavo.mobile.SGBaseApplication;
import com.zentavo.mobile.log.SGLog;

import java.text.MessageFormat;

public class SGApplication extends SGBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SGAPI.getInstance().onAppCreate(this);
    }

    /**
     * 将当前调用栈拼成字符串（结果未被使用）。
     */
    public static void printTrack() {
        // Build call stack text
        final StackTraceElement[] stack = Thread.currentThread()
                .getStackTrace();
        if (stack == null) {
            return;
        }
        final StringBuffer sb = new StringBuffer();
        // Frames are joined with " <- " plus the line separator, so the first frame has no prefix.
        for (final StackTraceElement ste : stack) {
            if (sb.length() > 0) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}",
                    ste.getClassName(), ste.getMethodName(),
                    ste.getLineNumber()));
        }
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SGSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        SGLog.i("application onTerminate");
    }
}
