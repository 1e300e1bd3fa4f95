/*
 * Receives the bitmap of a captured web page and sends it to cropping, sharing or printing through
 * the activity. Each path first saves the bitmap with activity.saveBitmap and then works with the
 * saved path. The print options come from the static compressBorder and useFreud flags, which are
 * read when the result arrives. Whatever WebPrintInteractionListener last stored in them is what
 * applies.
 */
package com.pelbelor.xxxx.aphone.english.activity.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.common.activity.CropActivity;
import com.pelbelor.xxxx.aphone.entity.ScreenBitmap;

import java.io.File;
import java.util.Collections;

import app.callback.ScreenshotCallback;

/**
 * Takes the captured web page: mode "1" (or shouldCrop) opens it for cropping, mode "0" prints it
 * (with the latest snapshot's print options), and isShared offers it to other apps instead.
 */
class WebCaptureCallback implements ScreenshotCallback {

    private final CommonWebViewActivity activity;
    private final boolean shouldCrop;
    private final String mode;
    private final boolean isShared;

    WebCaptureCallback(CommonWebViewActivity activity, boolean shouldCrop, String mode, boolean isShared) {
        this.activity = activity;
        this.shouldCrop = shouldCrop;
        this.mode = mode;
        this.isShared = isShared;
    }

    @Override
    public void onResult(ScreenBitmap screenBitmap) {
        // The loading dialog is closed first so that it is hidden on every outcome, including a
        // failed capture.
        activity.hideLoadingDialog();
        if (screenBitmap == null || screenBitmap.bitmap == null) {
            activity.toast("截屏失败");
            return;
        }
        Bitmap bitmap = screenBitmap.bitmap;
        // Crop takes precedence over share: with mode "1" or shouldCrop, the image goes to
        // CropActivity even when isShared is true.
        if (shouldCrop || "1".equals(mode)) {
            String path = activity.saveBitmap(bitmap, mode);
            CropActivity.start(activity, path);
            return;
        }
        if (isShared) {
            share(activity.saveBitmap(bitmap, mode));
            return;
        }
        // The margins are cut before the black-and-white step, and both steps apply only on the
        // print path.
        if (WebPrintInteractionListener.compressBorder) {
            bitmap = activity.cropSideMargins(bitmap);
        }
        if (WebPrintInteractionListener.useFreud) {
            bitmap = activity.convertToBlackWhite(bitmap);
        }
        String path = activity.saveBitmap(bitmap, mode);
        activity.printCachedImages(Collections.singletonList(path));
    }

    private void share(String path) {
        try {
            // The file is exposed through the app's "<package>.fileprovider" authority.
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots, which ends in the share-failed toast.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the app chosen in the chooser open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "分享图片"));
        } catch (IllegalArgumentException e) {
            activity.toast("分享失败");
        }
    }
}
