/*
 * Checks a web page's request to crop a picture: the page's script calls `openActivity` with a
 * JSON message, which must open CommonCropActivity on the picture given as base64. The first test
 * maps the 200x100 picture's bounds through the crop view's image matrix, drags the frame's right
 * edge to the picture's middle, and confirms. It then decodes the image passed to the page's
 * JavaScript callback, which must be the 100x100 red half. The second test leaves out the picture,
 * which must show a toast and close the crop. Native graphics mode is used so the bitmaps hold
 * real pixels to check.
 */
package com.pelbelor.xxxx.aphone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.CommonCropActivity;
import com.pelbelor.xxxx.aphone.common.widget.CropImageView;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


/** A page crops a picture: the router's op 226 opens CommonCropActivity, the page's callback gets the crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropForPageTest {
    /**
     * Opened once per test in `setUp`; `openCrop` calls its script bridge, and the crop's answer
     * is read back from its web view.
     */
    private CommonWebViewActivity page;

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        page = AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** The page's script opens the crop (op 226) with the parameter's image and callback. */
    private CommonCropActivity openCrop(String parameter) throws Exception {
        // The parameter is pasted between braces without escaping, so callers pass JSON key-value
        // pairs that are already quoted.
        AppFlow.callPage(page, "openActivity", 0, "{\"op_type\":226,\"parameter\":{" + parameter + "}}");
        return AppFlow.open(CommonCropActivity.class, AppFlow.idle(1000));
    }

    @Test
    public void theConfirmedCropReachesThePagesCallback() throws Exception {
        CommonCropActivity crop = openCrop("\"image\":\"" + Base64.encodeToString(PicEditTest.redLeftBlueRightPng(), Base64.NO_WRAP)
                + "\",\"callback\":\"onCropped\"");

        // the user drags the frame's right edge to the middle of the picture
        CropImageView view = crop.findViewById(R.id.iv_crop_view);
        // The picture's own bounds, in bitmap pixels.
        RectF shown = new RectF(0, 0, 200, 100);
        // The image matrix maps bitmap pixels to the view's content area, and the padding offset
        // turns that into touch coordinates.
        view.getImageMatrix().mapRect(shown);
        shown.offset(view.getPaddingLeft(), view.getPaddingTop());
        float y = shown.centerY();
        long now = SystemClock.uptimeMillis();
        // The press lands on the frame's right edge so the drag resizes the frame instead of
        // moving it; all three events share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.right, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, shown.centerX(), y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, shown.centerX(), y, 0));
        crop.findViewById(R.id.tv_crop_confirm).performClick();
        AppFlow.idle(500);

        assertTrue(crop.isFinishing());
        // The page receives the crop as a JavaScript call, read here as the last URL loaded into
        // its web view.
        String script = shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        String prefix = "onCropped('";
        assertTrue(script, script.contains(prefix));
        // The base64 sits between the `onCropped('` prefix and the last `')`.
        String base64 = script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf("')"));
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap cropped = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Dragging the right edge to the middle leaves 100 of the 200 columns, so the crop is
        // 100x100.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // The colour is checked by thresholds, red above 200 and blue below 60, not by exact
        // equality.
        assertTrue(Color.red(cropped.getPixel(80, 50)) > 200 && Color.blue(cropped.getPixel(80, 50)) < 60);
    }

    @Test
    public void withoutAPictureTheCropSaysSoAndCloses() throws Exception {
        // Only a callback is given, with no image key.
        CommonCropActivity crop = openCrop("\"callback\":\"onCropped\"");
        assertEquals("没有可裁剪的图片", ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
