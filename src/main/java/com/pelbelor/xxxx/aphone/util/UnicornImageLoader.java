/*
 * Implements the customer-service SDK's image loader on top of Glide. loadImageSync blocks on a
 * cache-only request and returns the bitmap or null, while loadImage starts an asynchronous
 * request and reports to the SDK's listener. Both use the context chosen in the constructor.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;

/**
 * Loads the customer-service SDK's images with Glide.
 */
public class UnicornImageLoader implements com.qiyukf.unicorn.api.UnicornImageLoader {

    private final Context context;

    public UnicornImageLoader(Context context) {
        // The application context is kept so the loader holds no activity; the passed context is
        // used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The image from Glide's cache (no download), or null. Call off the main thread. */
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        try {
            // A width or height of zero or less becomes Target.SIZE_ORIGINAL, so that side is not
            // scaled; get() blocks until Glide is done.
            return Glide.with(context).asBitmap().load(uri).onlyRetrieveFromCache(true)
                    .submit(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            // A cache miss, an interrupt or any other failure gives null.
            return null;
        }
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        // Same size rule as loadImageSync, but here Glide may download the image.
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(
                width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    // Glide hands over only an error drawable, so the SDK gets a new exception
                    // naming the uri.
                    listener.onLoadFailed(new Exception("image not loaded: " + uri));
                }
            }

            // Nothing to release, since the bitmap goes to the listener and this target keeps no
            // reference.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
