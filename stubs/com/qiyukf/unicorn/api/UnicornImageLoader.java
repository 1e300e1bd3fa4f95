// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.UnicornImageLoader.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/**
 * How the SDK gets images: the app supplies an implementation to Unicorn.config.
 */
public interface UnicornImageLoader {
    /** The image if it is at hand (e.g. cached), else null. */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
