/*
 * Stand-in for com.zentavo.glide.Glide, the SDK's own name for the Glide 3 image loader
 * (com.bumptech.glide). Glide 3.7.0 is served here but does not compile or link without the
 * Android Support Library's Fragment classes, which nothing here supplies (see BUILD.md), so this
 * small loader takes its place with the call chains the SDK makes:
 *   with(context).load(url).crossFade().error(resId).into(imageView)
 *       loads on a background thread and sets the image on the main thread, or the error
 *       drawable when the load fails;
 *   with(context).load(url).asBitmap()[.centerCrop()].into(width, height).get()
 *       loads synchronously in get(). With centerCrop the bitmap is scaled and cropped to exactly
 *       width x height, without it it is scaled down to fit inside them. A size that is not
 *       positive (Integer.MIN_VALUE: the original size) keeps the image as it was decoded.
 * Images are fetched with HttpURLConnection and decoded with BitmapFactory; nothing is cached.
 */
package com.zentavo.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Glide {

    private static final String TAG = "Glide";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "glide-load");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The context only ties requests to a lifecycle in the library; nothing is tied here.
     */
    public static Glide with(Context context) {
        return new Glide();
    }

    public DrawableRequest load(String url) {
        return new DrawableRequest(url);
    }

    public static class DrawableRequest {
        private final String url;
        private int errorResId;

        DrawableRequest(String url) {
            this.url = url;
        }

        /** Draws the image at once: the stand-in has no fade. */
        public DrawableRequest crossFade() {
            return this;
        }

        public DrawableRequest error(int resourceId) {
            errorResId = resourceId;
            return this;
        }

        public BitmapRequest asBitmap() {
            return new BitmapRequest(url);
        }

        /**
         * Unlike Glide, a new load into the view does not cancel an earlier one, so a slower old
         * image can land last.
         */
        public void into(final ImageView view) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        bitmap = download(url);
                    } catch (Exception e) {
                        Log.w(TAG, "load failed: " + url, e);
                    }
                    final Bitmap result = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no error resource the old image stays; Glide 3 clears the view
                            // with the null error drawable.
                            if (result != null) {
                                view.setImageBitmap(result);
                            } else if (errorResId != 0) {
                                view.setImageResource(errorResId);
                            }
                        }
                    });
                }
            });
        }

    }

    public static class BitmapRequest {
        private final String url;
        private boolean centerCrop;

        BitmapRequest(String url) {
            this.url = url;
        }

        public BitmapRequest centerCrop() {
            centerCrop = true;
            return this;
        }

        public BitmapFuture into(int width, int height) {
            return new BitmapFuture(url, width, height, centerCrop);
        }
    }

    public static class BitmapFuture {
        private final String url;
        private final int width;
        private final int height;
        private final boolean centerCrop;

        BitmapFuture(String url, int width, int height, boolean centerCrop) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.centerCrop = centerCrop;
        }

        /**
         * Loads on the calling thread, so it must not be called on the main thread. A failed load
         * is thrown as an ExecutionException carrying the cause.
         */
        public Bitmap get() throws InterruptedException, ExecutionException {
            // Glide throws if get() runs on the main thread; nothing checks the thread here.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            try {
                return resize(download(url), width, height, centerCrop);
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
        }
    }

    static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Redirects between http and https are not followed here and fail as 3xx; Glide
            // follows them itself.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    static Bitmap resize(Bitmap source, int width, int height, boolean centerCrop) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (centerCrop) {
            // The middle part of the source with the target's shape, drawn scaled onto the target.
            float scale = Math.max(width / (float) sourceWidth, height / (float) sourceHeight);
            int cropWidth = Math.min(sourceWidth, Math.round(width / scale));
            int cropHeight = Math.min(sourceHeight, Math.round(height / scale));
            int left = (sourceWidth - cropWidth) / 2;
            int top = (sourceHeight - cropHeight) / 2;
            Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(target).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                    new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
            return target;
        }
        float scale = Math.min(width / (float) sourceWidth, height / (float) sourceHeight);
        if (scale >= 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(sourceWidth * scale)),
                Math.max(1, Math.round(sourceHeight * scale)), true);
    }
}
