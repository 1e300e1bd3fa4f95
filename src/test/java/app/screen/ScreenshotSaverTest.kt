/*
 * Exercises the screenshot helpers under Robolectric with native graphics. The first helper scales
 * a bitmap by separate x and y factors, the second stacks bitmaps top to bottom onto a canvas of
 * fixed width and height, and the third saves a screenshot and reports the outcome through a
 * callback. Every bitmap is a solid-colour ARGB image from the bitmap helper. The save helper
 * turns the asynchronous callback into a blocking call with a latch. The saving tests cover three
 * cases: the JPEG under the screenshot folder, the null outcome for a null bitmap, and a
 * permission request with no callback when write permission is missing.
 */
package app.screen

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.callback.ScreenshotCallback
import app.config.PermissionHelper
import com.pelbelor.xxxx.aphone.entity.ScreenBitmap
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotSaverTest {
    /**
     * A fully set-up activity serves as the context for stacking and saving in each test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun bitmap(width: Int, height: Int, color: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun scalesAndStacksTopToBottom() {
        // A 10×20 bitmap scaled by 2 in x and 0.5 in y comes out 20×10.
        val scaled = scaleBitmap(bitmap(10, 20, Color.RED), 2f, 0.5f)
        assertEquals(20, scaled.width)
        assertEquals(10, scaled.height)

        // Heights 4 and 6 fill the 30×10 target exactly. Rows 0–3 come from the red bitmap and
        // rows from 4 onward from the blue one, as the two pixel checks at the seam show.
        val stacked = concatVertically(activity, listOf(bitmap(30, 4, Color.RED), bitmap(30, 6, Color.BLUE)), 30, 10)!!
        assertEquals(30, stacked.width)
        assertEquals(10, stacked.height)
        assertEquals(Color.RED, stacked.getPixel(5, 3))
        assertEquals(Color.BLUE, stacked.getPixel(5, 4))
    }

    @Test
    fun stackingNarrowBitmapsFillsTheRestLightGrey() {
        // A 10-wide bitmap on a 30-wide canvas covers only x 0–9, so x 20 shows the background
        // colour 0xFFF5F5F5.
        val stacked = concatVertically(activity, listOf(bitmap(10, 4, Color.RED)), 30, 10)!!
        assertEquals(Color.RED, stacked.getPixel(5, 2))
        assertEquals(0xFFF5F5F5.toInt(), stacked.getPixel(20, 2))
    }

    @Test
    fun stackingGivesNullWhenEmptyOrTooHigh() {
        assertNull(concatVertically(activity, emptyList(), 30, 10))
        // 4 + 7 = 11 rows exceed the height of 10, so the result is null, as it is when there is
        // nothing to stack.
        assertNull(concatVertically(activity, listOf(bitmap(30, 4, Color.RED), bitmap(30, 7, Color.BLUE)), 30, 10))
    }

    /**
     * Blocks for up to 10 seconds until the callback, which may come from another thread, has
     * delivered its result, and then returns that result. The latch's countdown also makes the
     * written result visible to this thread.
     */
    private fun save(screenshot: Bitmap?, context: Context = activity): ScreenBitmap? {
        val latch = CountDownLatch(1)
        var result: ScreenBitmap? = null
        saveScreenshot(context, screenshot, object : ScreenshotCallback {
            override fun onResult(bitmap: ScreenBitmap?) {
                result = bitmap
                latch.countDown()
            }
        })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun savesAJpegUnderTheScreenshotFolderAndHandsItOn() {
        // Granting write permission up front makes the save go ahead instead of asking for the
        // permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(zhl.common.utils.CommonUtils.getRootPath(), "examplestudy").mkdirs()
        val shot = bitmap(40, 30, Color.GREEN)

        val saved = save(shot)!!
        // The callback hands back the very bitmap instance that was passed in.
        assertTrue(saved.bitmap === shot)
        val file = File(saved.filePath)
        assertTrue(file.path.contains("/examplestudy/screenshot/Screenshot_"))
        val bytes = file.readBytes()
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(40, decoded.width)
        // No companion file with the _biz suffix is written beside the JPEG.
        assertFalse(File(file.path.replace(".jpg", "_biz.jpg")).exists())

        // A null screenshot still triggers the callback, because the latch must count down, and
        // the callback delivers null.
        assertNull(save(null))
    }

    @Test
    fun theApplicationContextSavesIntoAFolderNotYetMade() {
        // The folder is not created beforehand here, so the save with the application context has
        // to make it itself.
        val saved = save(bitmap(4, 4, Color.GREEN), activity.application)!!
        assertTrue(File(saved.filePath).exists())
    }

    @Test
    fun withoutPermissionItAsksAndSavesNothing() {
        var called = false
        saveScreenshot(activity, bitmap(4, 4, Color.GREEN), object : ScreenshotCallback {
            override fun onResult(bitmap: ScreenBitmap?) { called = true }
        })
        // The activity is asked for write permission under the helper's request code.
        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull(request)
        assertEquals(PermissionHelper.requestCode(), request.requestCode)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        // The pause gives a late callback time to set the flag before the flag is checked.
        Thread.sleep(200)
        assertFalse(called)
    }
}
