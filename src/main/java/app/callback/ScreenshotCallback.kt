package app.callback

import com.pelbelor.xxxx.aphone.entity.ScreenBitmap

/** Receives a saved screenshot, or null when there was nothing to save. */
interface ScreenshotCallback {
    fun onResult(bitmap: ScreenBitmap?)
}
