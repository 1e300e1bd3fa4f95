/*
 * Inserts a gallery row under Pictures, writes the bitmap into it as a JPEG at quality 95, and
 * deletes the row again if the write did not succeed; the toast and the page notice then follow
 * from the single saved flag.
 */
package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.ui.ProgressWebView;

import java.io.OutputStream;

/**
 * Saves a picture to the phone's gallery (Pictures) and tells the web page how it went
 * (saveImageComplete('1') or ('0')).
 */
public class ImageSaveUtil {

    public static void saveToGallery(Activity activity, Bitmap bitmap, String fileName, ProgressWebView webView) {
        boolean saved = false;
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = null;
        try {
            // A null uri means no row was created, so nothing is written and saved stays false.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // Saved only when the stream opened and compress reported success;
                    // try-with-resources closes the stream before the cleanup below runs.
                    saved = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes the inserted row so that a failed write leaves no entry behind in the gallery.
        if (!saved && uri != null) {
            resolver.delete(uri, null, null);
        }
        Toast.makeText(activity, saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
        // The toast shows even without a page; only a present webView gets "1" or "0".
        if (webView != null) {
            webView.notifySaveImageComplete(saved ? "1" : "0");
        }
    }
}
