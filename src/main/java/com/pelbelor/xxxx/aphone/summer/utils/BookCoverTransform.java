/*
 * Glide bitmap transformation that center-crops to the requested size and then rounds the corners
 * with a pixel radius fixed at construction.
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
 * Glide transformation for a book cover: crops the image to the cover's frame, then rounds its
 * corners by a radius in dp.
 */
public class BookCoverTransform extends BitmapTransformation {
    private final int radius;

    /**
     * The dp radius is converted to pixels once, with this context's density, so the field is in
     * px from then on.
     */
    public BookCoverTransform(Context context, int radiusDp) {
        this.radius = DensityUtil2.dip2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop runs first so the rounding lands on the final frame; rounding first would have
        // its corners cut away by the crop.
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The pixel radius is part of the key, so covers cached at different radii do not collide.
        messageDigest.update(("BookCoverTransform" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
