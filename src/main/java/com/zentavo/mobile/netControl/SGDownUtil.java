/*
 * Fetches one image over HTTP on the shared thread pool and delivers the result through a Handler.
 * The caller's handler first gets an empty message whose what is type, sent on the calling thread
 * before any network work starts. The worker then decodes the body into a Bitmap and compares the
 * reported content length with the int saved under "zentavo_image_length". The result is posted
 * back to the handler's thread, with the comparison given as the string "true" or "false". If the
 * download fails, the error is only logged and the callback is never called.
 */
package com.zentavo.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：先给 handler 发一条消息（what 为 type）让调用方显示缓存的图，再在线程池里下载 url 的图片，
 * 下载完成后在 handler 的线程回调。
 */
public class SGDownUtil {

    public static void down(final Context context, final Handler handler, int type, final String url,
                            final OnDownCompelet onDownCompelet) {
        // This message is sent synchronously, so the caller can react at once (for example with a
        // cached image) while the download is still pending.
        handler.sendEmptyMessage(type);
        ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    // getContentLength returns -1 when the server sends no length. That -1 is then
                    // what gets compared and passed to the callback.
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // 和上次保存的图片大小不同，说明公告图换过了
                    final String should = String.valueOf(length != ImageUtils.getIntKeyForValue(context, "zentavo_image_length"));
                    // post runs the callback on the looper thread the handler is bound to, not on
                    // the pool thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDownCompelet.downCompelet(should, bitmap, length, context);
                        }
                    });
                } catch (Exception e) {
                    // Any failure ends here, including a connect or read that exceeds 20 seconds,
                    // a bad URL or an HTTP error stream, and the callback is not called.
                    SGLog.e("down " + url + " failed: " + e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Implemented by callers to receive the result on the handler's thread. bitmap arrives typed
     * as Object, and is null when BitmapFactory could not decode the body.
     */
    public interface OnDownCompelet {
        /**
         * @param should        "true" 表示图片和上次保存的大小不同
         * @param bitmap        下载的 Bitmap，解不出时为 null
         * @param contentLength 图片的字节数
         */
        void downCompelet(String should, Object bitmap, int contentLength, Context context);
    }
}
