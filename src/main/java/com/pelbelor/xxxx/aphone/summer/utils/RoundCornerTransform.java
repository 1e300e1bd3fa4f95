/*
 * Glide bitmap transformation that rounds the corners without cropping. The dp radius becomes
 * pixels once at construction and is part of the disk cache key.
 */
package com.pelbelor.xxxx.aphone.summer.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: rounds the image's corners by a radius in dp.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private final int radius;

    public RoundCornerTransform(Context context, int radiusDp) {
        this.radius = DensityUtil2.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored here: the bitmap keeps the size Glide hands in, and
        // only its corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The prefix differs from BookCoverTransform's, so the two never share cache entries, even
        // at the same radius.
        messageDigest.update(("RoundCornerTransform" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
