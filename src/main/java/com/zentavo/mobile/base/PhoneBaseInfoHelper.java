/*
 * Collects device facts as strings for the SDK. Several getters return a fixed value such as "" or
 * "none", or a stored UUID, instead of failing.
 */
package com.zentavo.mobile.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备信息。
 */
public class PhoneBaseInfoHelper {

    /**
     * 设备唯一标识：ANDROID_ID；取不到时生成一个 UUID 存在偏好 zentavo_uuid 里，之后一直用它。
     */
    public static String getUDID(Context context) {
        // A non-empty ANDROID_ID is always used; the stored UUID is only consulted when ANDROID_ID
        // is null or empty.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String uuid = ImageUtils.getStringKeyForValue(context, Constants.ZENTAVO_UUID);
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID with its dashes removed, giving 32 hex characters. It is saved so
            // later calls return the same id.
            uuid = UUID.randomUUID().toString().replace("-", "");
            ImageUtils.setSharePreferences(context, Constants.ZENTAVO_UUID, uuid);
        }
        return uuid;
    }

    /** IMEI，没有权限或取不到时为 "" */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without the phone-state permission; that
            // case and a null id both yield "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** 网络类型："wifi"、"mobile"、其它类型名，或没有网络时 "none" */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and an active but unconnected one both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type, such as ethernet, returns the framework's type name.
        return info.getTypeName();
    }

    /** CPU 最高频率（kHz），读不到时为 "" */
    public static String getMaxCpuFreq() {
        try {
            // Takes the first line of the cpu0 sysfs file, trimmed; a missing file or an
            // unreadable value gives "".
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** 总内存（字节） */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // totalMem is in bytes and is returned as a decimal string.
        return String.valueOf(memoryInfo.totalMem);
    }

    /** [0] 机型，[1] 安卓版本 */
    public static String[] getSysVersion(Context context) {
        // The context is not read; the order of the two entries is fixed.
        return new String[]{Build.MODEL, Build.VERSION.RELEASE};
    }
}
