package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Turns images into data URIs ("data:image/jpeg;base64,...") that a web page can show as is.
 * Images wider than MAX_WIDTH are scaled down first.
 */
public class ImageBase64Util {
    private static final int MAX_WIDTH = 1080;
    private static final int QUALITY = 80;

    public static String toBase64(Context context, Bitmap bitmap) {
        Bitmap scaled = bitmap;
        if (bitmap.getWidth() > MAX_WIDTH) {
            int height = Math.max(1, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes the image file and encodes it as toBase64 does; "" when the file is not an image.
     */
    public static String fileToBase64(Context context, File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= MAX_WIDTH) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return "";
        }
        String result = toBase64(context, bitmap);
        bitmap.recycle();
        return result;
    }
}
