/*
 * Stand-in for com.qiyukf.unicorn.api.ImageLoaderListener (Qiyu customer-service SDK, a remote
 * service that no registry here serves). Told when UnicornImageLoader.loadImage has the image.
 */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {

    void onLoadComplete(Bitmap bitmap);
}
