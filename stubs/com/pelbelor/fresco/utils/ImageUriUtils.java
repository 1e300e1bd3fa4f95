// Stand-in for the in-house Fresco helper module com.pelbelor.fresco.utils.ImageUriUtils.
package com.pelbelor.fresco.utils;

import android.net.Uri;

public class ImageUriUtils {

    private ImageUriUtils() {
    }

    /** The URI of an image's URL or path (null for none). */
    public static Uri getUri(String text) {
        return FrescoImageUtil.parseUri(text);
    }
}
