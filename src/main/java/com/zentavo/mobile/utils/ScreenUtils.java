/*
 * Groups screen measurement and capture helpers. They report pixel size and physical diagonal,
 * render a dialog's decor view into a bitmap, save a bitmap as a JPEG under the public Pictures
 * folder and register it with the media scanner, and check for a notch feature. SystemProperties
 * reads hidden system properties through reflection and returns "" on any failure. snapShotDialog
 * and saveBitmap are meant to be used in sequence: saveBitmap ignores the null that snapShotDialog
 * returns for a dialog that has not been laid out yet.
 */
package com.zentavo.mobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import com.zentavo.mobile.log.SGLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 屏幕尺寸、截图保存、刘海屏判断。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕对角线英寸数 */
    public static double getScreenInch(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Pixels divided by dots per inch gives inches along each axis. Example: 1080x2340 at 400
        // dpi gives 2.7 and 5.85 inches, a diagonal of about 6.44. getRealMetrics includes the
        // system bar areas.
        double width = dm.widthPixels / dm.xdpi;
        double height = dm.heightPixels / dm.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /**
     * 对话框截图（快速注册后用来保存账号密码）。对话框还没有大小时返回 null。
     */
    public static Bitmap snapShotDialog(Activity activity, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // A zero size means the view has not been laid out, and createBitmap would throw on a zero
        // width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // 按当前宽度重新布局，截到刚改过的内容（如快速注册后切到的账号页）
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把图片存到相册目录（Pictures/zentavo）并通知媒体库。bitmap 为 null 时不处理。
     */
    public static void saveBitmap(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            SGLog.e("saveBitmap: bitmap is null");
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "zentavo");
        // The millisecond timestamp gives each save its own file name.
        File file = new File(dir, "zentavo_account_" + System.currentTimeMillis() + ".jpg");
        try {
            ImageUtils.writeBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
            // Scanning registers the new file with the media store so gallery apps can list it. No
            // completion callback is used.
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        } catch (IOException e) {
            SGLog.e("saveBitmap failed: " + e.getMessage());
        }
    }

    /** OPPO 刘海屏 */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // Returns true only on devices that declare this vendor system feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过反射读系统属性 android.os.SystemProperties。
     */
    public static class SystemProperties {
        /**
         * The class is not public in the SDK, so it is reached by reflection. Any failure, such as
         * a missing class or method, yields "".
         */
        public static String get(String key) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class);
                return (String) get.invoke(null, key);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
