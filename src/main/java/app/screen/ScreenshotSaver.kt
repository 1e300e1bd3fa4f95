/*
 * Resizes, stacks and saves screenshot bitmaps as JPEG files on external storage. saveScreenshot
 * does nothing unless the context is usable, asks for the storage permission when given an
 * Activity, and then starts a new thread that runs writeScreenshot. The file writing and its
 * callback run on that thread. writeScreenshot reports through ScreenshotCallback with a
 * ScreenBitmap holding the bitmap and its saved path, with an empty path if writing threw.
 * scaleBitmap and concatVertically are separate helpers for resizing and joining bitmaps.
 */
@file:JvmName("ScreenshotSaver")

package app.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import app.callback.ScreenshotCallback
import app.config.AppConfig
import app.config.PermissionHelper
import com.pelbelor.xxxx.aphone.entity.ScreenBitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import zhl.common.utils.CommonUtils

fun scaleBitmap(
    origin: Bitmap,
    ratioWidth: Float,
    ratioHeight: Float
): Bitmap {
    // The ratios scale the whole source, so a 1080x1920 bitmap at 0.5, 0.5 becomes 540x960;
    // filter=false turns off bilinear filtering.
    val matrix = Matrix()
    matrix.postScale(ratioWidth, ratioHeight)
    return Bitmap.createBitmap(
        origin,
        0,
        0,
        origin.width,
        origin.height,
        matrix,
        false
    )
}

// Stacks the bitmaps top to bottom; returns null when their total height exceeds the given height.
fun concatVertically(
    context: Context,
    bitmapList: List<Bitmap>?,
    screenWidth: Int,
    height: Int,
): Bitmap? {
    if (bitmapList.isNullOrEmpty()) {
        return null
    }

    // The sum covers every bitmap, so for heights 800 and 900 it is 1700, and a limit of 1600
    // returns null.
    val totalHeight = bitmapList.sumOf(Bitmap::getHeight)
    if (totalHeight > height) {
        return null
    }
    // The width is always screenWidth, whatever the input widths, so wider bitmaps are clipped at
    // the right edge; ARGB_4444 uses 2 bytes per pixel.
    val result = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(result)
    // The fill shows through wherever a bitmap is narrower than screenWidth.
    canvas.drawColor(AppConfig.BACKGROUND_COLOR)
    var top = 0
    bitmapList.forEach {
        // Each bitmap is drawn flush left, and top moves down by its height so none overlap.
        canvas.drawBitmap(it, 0f, top.toFloat(), null)
        top += it.height
    }
    return result
}

fun deleteFile(file: File): Boolean {
    if (!file.exists()) return false
    // When a security manager is installed, a refused check throws SecurityException before the
    // delete runs; a missing file returns false earlier.
    System.getSecurityManager()?.checkDelete(file.absolutePath)
    return file.delete()
}

fun saveScreenshot(
    context: Context?,
    screenshot: Bitmap?,
    callback: ScreenshotCallback?
) {
    // If the context is null or a finishing Activity, the call returns without invoking the
    // callback.
    if (context != null && (context !is Activity || !context.isFinishing)) {
        if (null == screenshot) {
            callback?.onResult(null)
        } else {
            // For an Activity, the file is written only when requestPermission returns true;
            // otherwise this call does not invoke the callback.
            if (context !is Activity || PermissionHelper.requestPermission(
                    context,
                    "\u5b58\u50a8",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    PermissionHelper.requestCode()
                )
            ) {
                // Each save starts its own thread, so the callback is invoked off the caller's
                // thread.
                Thread { writeScreenshot(screenshot, context, callback) }.start()
            }
        }
    }
}

// Writes a full-quality temporary JPEG, re-encodes it at quality 80 under the final name,
// deletes the temporary file and hands the result to the callback.
private fun writeScreenshot(score: Bitmap?, context: Context, callback: ScreenshotCallback?) {
    // Adding milliseconds keeps file names distinct for saves made in different milliseconds.
    val nowTime = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault()).format(Date())
    val fileRootPath: String =
        "${CommonUtils.getRootPath()}/examplestudy/screenshot/"
    val filePathDir = File(fileRootPath)
    run {
        if (!filePathDir.exists()) {
            // mkdirs also creates any missing parent directories.
            filePathDir.mkdirs()
        }
    }
    // The "_biz" suffix marks the temporary full-quality file, and the final name drops it.
    val initName = "Screenshot_${nowTime}_biz.jpg"
    val filePath = "${fileRootPath}${initName}"
    val screenShotTemp = File(filePath)
    if (score != null) {
        val scaledName = "Screenshot_${nowTime}.jpg"
        val scaledPath = "${fileRootPath}${scaledName}"
        try {
            if (!screenShotTemp.exists()) {
                screenShotTemp.createNewFile()
            }
            val mScreenFis = FileOutputStream(screenShotTemp, false)
            score.compress(Bitmap.CompressFormat.JPEG, 100, mScreenFis)
            val scaledFile = File(scaledPath)
            val scaledFos = FileOutputStream(scaledFile, false)

            val initScreenSize: Long = screenShotTemp.length() / 1024
            // On this branch both streams are closed and the callback is not invoked.
            if (initScreenSize < 0 || !screenShotTemp.exists()) {
                try {
                    mScreenFis.flush()
                    scaledFos.flush()
                    scaledFos.close()
                    mScreenFis.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return
            }
            // Ratios of 1.0 keep the same dimensions, so the second encode changes only the JPEG
            // quality.
            val scaledScore = scaleBitmap(score, 1.0f, 1.0f)
            scaledScore.compress(Bitmap.CompressFormat.JPEG, 80, scaledFos)
            try {
                mScreenFis.flush()
                scaledFos.flush()
                scaledFos.close()
                mScreenFis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The temporary file is deleted only after both streams are closed.
            deleteFile(screenShotTemp)
        } catch (e: Exception) {
            // Any failure while writing still returns the in-memory bitmap, with filePath left
            // empty.
            e.printStackTrace()
            val photoBitmap = ScreenBitmap()
            photoBitmap.bitmap = score
            photoBitmap.filePath = ""
            callback?.onResult(photoBitmap)
            return
        }

        // This asks the media scanner to index the final file; if the context is not an Activity,
        // the cast throws and the catch below handles it.
        try {
            (context as Activity).sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$scaledPath")
                )
            )
            val photoBitmap = ScreenBitmap()
            photoBitmap.bitmap = score
            photoBitmap.filePath = scaledPath
            callback?.onResult(photoBitmap)
        } catch (e: Exception) {
            // The result matches the success path, so the caller still gets the saved path when
            // only the broadcast failed.
            e.printStackTrace()
            val photoBitmap = ScreenBitmap()
            photoBitmap.bitmap = score
            photoBitmap.filePath = scaledPath
            callback?.onResult(photoBitmap)
        }
    } else {
        callback?.onResult(null)
    }
}
