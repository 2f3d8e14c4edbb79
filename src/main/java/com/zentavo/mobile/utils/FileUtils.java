/*
 * Re-encodes an image file as JPEG at quality 80 into dstPath. It first reads only the bounds to
 * pick a power-of-two inSampleSize that brings the longer side to 1280 px or less, then decodes at
 * that scale and writes the result.
 */
package com.zentavo.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具。
 */
public class FileUtils {

    /** 压缩后长边不超过这个像素 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片缩小后以 JPEG 重新编码写到 dstPath。
     */
    public static File compressFile(String srcPath, String dstPath) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Example: 4000x3000 fails the check at sample 1 (4000) and 2 (2000) and stops at 4
        // (1000), decoding to about 1000x750. Unreadable bounds are -1, so the loop keeps 1 and
        // the full decode below throws.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new Exception("can not decode image: " + srcPath);
        }
        File dst = new File(dstPath);
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } finally {
            fos.close();
            // The bitmap is recycled even when compress fails, so its pixels must not be used
            // after this method returns.
            bitmap.recycle();
        }
        return dst;
    }
}
