package com.pelbelor.xxxx.aphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a picture from a URL in an ImageView (Glide).
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String url) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).into(view);
    }
}
