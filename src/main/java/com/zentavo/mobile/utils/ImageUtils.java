/*
 * Groups typed SharedPreferences getters and setters that all use one private file, plus small
 * helpers for dp conversion, installed-package checks and image caching on external storage. Every
 * preference call goes through getSp, which falls back to SGBaseInfo.gContext when the caller
 * passes null. Setters use apply(), so a later read in this process sees the value at once while
 * the disk write finishes in the background. downLoadAndSetBitmap ties the image helpers together:
 * it loads on the thread pool, caches through addImageToCache and writeBitmap, and then sets the
 * image on the view's thread.
 */
package com.zentavo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentavo.glide.Glide;
import com.zentavo.mobile.base.CommonFunctionUtils;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SharedPreferences 读写（全部存在同一个文件 {@link #SP_NAME} 里）以及图片、包信息等小工具。
 */
public class ImageUtils {

    private static final String SP_NAME = "zentavo_sdk";

    /** 图片缓存目录，RenneToNotifyActivity、SGGiftFragmentAdapter 从这里读 */
    private static final String IMAGE_CACHE_DIR = "/zentavoDownload/";

    /**
     * 没有主界面时调用方会传 null，这时用 SGBaseInfo.gContext。
     */
    private static SharedPreferences getSp(Context context) {
        // Callers that pass null depend on SGBaseInfo.gContext having been set beforehand.
        if (context == null) {
            context = SGBaseInfo.gContext;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // Each overload stores one typed value. Reading the same key back through a getter of a
        // different type makes SharedPreferences throw ClassCastException.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    /** 没有保存过时返回 "" */
    public static String getStringKeyForValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /** 没有保存过时返回 0（各开关的"关/未设置"） */
    public static int getIntKeyForValue(Context context, String key) {
        // SGDownUtil compares against this default when no image length has been saved yet.
        return getSp(context).getInt(key, 0);
    }

    /** 没有保存过时返回 0 */
    public static long getLongKeyForValue(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    /** 没有保存过时返回 false */
    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation. Example: 12 dp at density 2.75
        // is 33.5, which becomes 33, and 1.5 dp at density 1.5 gives 2.75, which becomes 2.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 是否安装了 QQ（手机 QQ 或 TIM） */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Packages are checked in order and the method returns on the first one installed.
        // NameNotFoundException means that package is absent.
        String[] packages = {"com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite"};
        for (String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 没装，继续找下一个
            }
        }
        return false;
    }

    public static String getApplicationName(Activity activity) {
        return CommonFunctionUtils.getAppName(activity);
    }

    /**
     * 把图片存到外部存储 /zentavoDownload/fileName（PNG）。
     */
    public static void addImageToCache(Bitmap bitmap, String fileName) {
        try {
            // The target is the external storage root followed by /zentavoDownload/ and fileName.
            // Write failures are only logged.
            writeBitmap(new File(Environment.getExternalStorageDirectory() + IMAGE_CACHE_DIR, fileName), bitmap, Bitmap.CompressFormat.PNG);
        } catch (IOException e) {
            SGLog.e("addImageToCache failed: " + e.getMessage());
        }
    }

    /** 把图片写进文件，目录不存在时先建好 */
    static void writeBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // mkdirs is harmless when the directory already exists. try-with-resources closes the
        // stream even if compress throws. PNG is lossless, so the quality of 100 has no effect on
        // it.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(format, 100, fos);
        }
    }

    /**
     * 在线程池里下载 url 的图片，缓存为 /zentavoDownload/fileName，再在主线程设到 imageView 上。
     */
    public static void downLoadAndSetBitmap(int position, final ImageView imageView, ViewGroup parent,
                                            final String fileName, final String url) {
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() blocks until the load completes, so this call must stay on the pool
                    // thread. Any failure, including a null bitmap reaching compress, is caught
                    // and logged below.
                    final Bitmap bitmap = Glide.with(imageView.getContext()).load(url).asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    addImageToCache(bitmap, fileName);
                    // The bitmap is cached before it is shown. post moves setImageBitmap onto the
                    // view's UI thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    SGLog.e("downLoadAndSetBitmap failed: " + e.getMessage());
                }
            }
        });
    }
}
