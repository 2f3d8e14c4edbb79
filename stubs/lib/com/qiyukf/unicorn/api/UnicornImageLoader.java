/*
 * Stand-in for com.qiyukf.unicorn.api.UnicornImageLoader (Qiyu customer-service SDK, a remote
 * service that no registry here serves). The image loader the app gives Unicorn.init.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {

    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
