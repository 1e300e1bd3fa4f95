// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.ImageLoaderListener.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * Answer of UnicornImageLoader.loadImage.
 */
public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
