// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.media.UMImage.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given as a URL or a local path.
 */
public class UMImage {
    private final String image;

    public UMImage(Context context, String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String toString() {
        return "UMImage(" + image + ")";
    }
}
