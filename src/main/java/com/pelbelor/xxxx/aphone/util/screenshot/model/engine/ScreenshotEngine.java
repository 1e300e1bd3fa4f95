package com.pelbelor.xxxx.aphone.util.screenshot.model.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.callback.ScreenshotCallback;
import app.screen.ScreenshotSaver;
import j4.BitmapConverter;

/**
 * Takes a screenshot of a view through a BitmapConverter, adds the extra images the caller gives
 * (scaled to the screenshot's width) and saves the result with ScreenshotSaver, which hands the
 * saved file to the callback (null when nothing could be captured).
 */
public class ScreenshotEngine {

    private final BitmapConverter converter;

    public ScreenshotEngine(BitmapConverter converter) {
        this.converter = converter;
    }

    /** The view alone; a web view is cut at maxHeight (0: no limit). */
    public void captureView(Context context, View view, int maxHeight, ScreenshotCallback callback) {
        converter.captureWithScroll(view, maxHeight, bitmap -> ScreenshotSaver.saveScreenshot(context, bitmap, callback));
    }

    /**
     * The view with topImage drawn over its top edge and bottomImage over its bottom edge; the
     * screenshot keeps its size.
     */
    public void captureWithOverlay(Context context, View view, Bitmap topImage, Bitmap bottomImage, int maxHeight,
                                   ScreenshotCallback callback) {
        converter.captureWithScroll(view, maxHeight, bitmap -> {
            Bitmap result = bitmap == null ? null : overlay(bitmap, topImage, bottomImage);
            ScreenshotSaver.saveScreenshot(context, result, callback);
        });
    }

    /** topImage, the view and bottomImage stacked one below the other. */
    public void captureMerged(Context context, View view, Bitmap topImage, Bitmap bottomImage, ScreenshotCallback callback) {
        converter.capture(view, bitmap -> {
            Bitmap result = bitmap == null ? null : stack(context, topImage, bitmap, bottomImage);
            ScreenshotSaver.saveScreenshot(context, result, callback);
        });
    }

    /** The view with bottomImage stacked below it. */
    public void captureWithBitmap(Context context, View view, Bitmap bottomImage, ScreenshotCallback callback) {
        converter.capture(view, bitmap -> {
            Bitmap result = bitmap == null ? null : stack(context, null, bitmap, bottomImage);
            ScreenshotSaver.saveScreenshot(context, result, callback);
        });
    }

    /** The view alone, at full height. */
    public void captureSimple(Context context, View view, ScreenshotCallback callback) {
        converter.capture(view, bitmap -> ScreenshotSaver.saveScreenshot(context, bitmap, callback));
    }

    private static Bitmap overlay(Bitmap shot, Bitmap topImage, Bitmap bottomImage) {
        Bitmap result = shot.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Bitmap top = fitWidth(topImage, result.getWidth());
        if (top != null) {
            canvas.drawBitmap(top, 0f, 0f, null);
        }
        Bitmap bottom = fitWidth(bottomImage, result.getWidth());
        if (bottom != null) {
            canvas.drawBitmap(bottom, 0f, result.getHeight() - bottom.getHeight(), null);
        }
        return result;
    }

    private static Bitmap stack(Context context, Bitmap topImage, Bitmap shot, Bitmap bottomImage) {
        int width = shot.getWidth();
        List<Bitmap> parts = new ArrayList<>();
        Bitmap top = fitWidth(topImage, width);
        if (top != null) {
            parts.add(top);
        }
        parts.add(shot);
        Bitmap bottom = fitWidth(bottomImage, width);
        if (bottom != null) {
            parts.add(bottom);
        }
        if (parts.size() == 1) {
            return shot;
        }
        return ScreenshotSaver.concatVertically(context, parts, width, Integer.MAX_VALUE);
    }

    /** The image scaled to the given width, keeping its aspect ratio. */
    private static Bitmap fitWidth(Bitmap image, int width) {
        if (image == null || image.getWidth() == width) {
            return image;
        }
        float ratio = (float) width / image.getWidth();
        return ScreenshotSaver.scaleBitmap(image, ratio, ratio);
    }
}
