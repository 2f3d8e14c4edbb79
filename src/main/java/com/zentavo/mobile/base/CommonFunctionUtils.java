/*
 * Static helpers the SDK uses for version, package, channel, network address, file, dialog and
 * install tasks. Each method works on its own arguments and the Android framework. The only shared
 * state read is the spfAngetId and spfSiteId preferences, through ImageUtils.
 */
package com.zentavo.mobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 版本、包、渠道等公共方法。
 */
public class CommonFunctionUtils {

    /** SDK 版本号 */
    private static final String SDK_VERSION = "2.6.1.0";

    /** assets 里的 SDK 配置文件 */
    private static final String SG_CONFIG_INI = "sg_config.ini";

    /**
     * The context is not read; the value is the constant above.
     */
    public static String getSDKVersion(Context context) {
        return SDK_VERSION;
    }

    /** 游戏的 versionName */
    public static String getVersion(Context context) {
        try {
            // Returns an empty string rather than null when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** 渠道 id（偏好 spfAngetId，与公共参数 agent_id 相同） */
    public static String getAgentId(Context context) {
        // Negative stored values such as -1 are reported as "0", so the id is always a
        // non-negative decimal string.
        return String.valueOf(Math.max(ImageUtils.getIntKeyForValue(context, "spfAngetId"), 0));
    }

    /** 站点 id（偏好 spfSiteId，与公共参数 site_id 相同） */
    public static String getSiteId(Context context) {
        return String.valueOf(Math.max(ImageUtils.getIntKeyForValue(context, "spfSiteId"), 0));
    }

    /** 点分 IPv4 地址转成数值 */
    public static long ip2int(String ip) {
        String[] parts = ip.split("\\.");
        long result = 0;
        for (String part : parts) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }

    /** 本机第一个非回环 IPv4 地址，没有时为 "0.0.0.0" */
    public static String getStringIPAdress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces, hence the null
            // check.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Returns the first match in the system's enumeration order, skipping IPv6 and
                    // loopback addresses.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SGLog.e("getStringIPAdress error: " + e.getMessage());
        }
        return "0.0.0.0";
    }

    /** 删除目录下的所有文件和子目录，目录本身保留 */
    public static void deleteSubFile(String path) {
        File[] files = new File(path).listFiles();
        // listFiles is null when path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete fails on a non-empty directory.
                deleteSubFile(file.getPath());
            }
            file.delete();
        }
    }

    public static void exitApp(Activity activity) {
        // Finishes the activity and then ends the whole process, so code after this call does not
        // run.
        activity.finish();
        System.exit(0);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 读取 assets/sg_config.ini 的全部内容，文件不存在时抛 IOException */
    public static String getSGConfigIniFileContent(AssetManager assetManager) throws IOException {
        // Reads in 1 KB chunks and decodes as UTF-8 only at the end, so multi-byte characters
        // split across chunks stay intact. The stream is closed even if reading throws.
        InputStream in = assetManager.open(SG_CONFIG_INI);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** 关闭对话框，dialog 可以为 null */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** 安装下载好的 apk */
    public static void install(File file, Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows the start from a non-activity context; a failed start is
        // logged instead of thrown.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SGLog.e("install apk failed: " + e.getMessage());
        }
    }
}
