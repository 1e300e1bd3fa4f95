/*
 * Sets up each test by opening the class page and calling the `printImageEdit` method of its
 * `zhlWebView` script bridge through reflection. That call passes the picture as a data URI with
 * image id "7". `setUp` then records the resulting request for a result and opens PicEditActivity
 * from it, leaving `page`, `editing` and `edit` for the tests. `confirm` must follow that setup:
 * it checks that the picture file named in the request now starts with a PNG header. It then feeds
 * the result back to the page and decodes the image the page's completion callback receives. The
 * tests crop the picture, draw an eraser stroke that is undone and redone, and close without
 * saving.
 */
package com.pelbelor.xxxx.aphone.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.PicEditActivity;
import com.pelbelor.xxxx.aphone.common.widget.CropImageView;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleView;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * Editing a page's picture: the page's printImageEdit opens PicEditActivity (4001); its confirm writes a
 * PNG over the picture and answers 4002, and the page's printImageEditComplete gets it; close answers 4003.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest {
    private CommonWebViewActivity page;
    /**
     * The recorded request for a result; `confirm` reads the picture path from its Intent and
     * replays the result against it.
     */
    private ShadowActivity.IntentForResult editing;
    private PicEditActivity edit;

    /** A 200x100 PNG: red left half, blue right half. */
    static byte[] redLeftBlueRightPng() {
        // The whole bitmap is filled blue first, then columns 0 to 99 are painted red, giving two
        // 100x100 halves.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** From home the class page, whose script hands the app a picture to edit (200x100: red left, blue right). */
    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        page = AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
        Object bridge = shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getJavascriptInterface("zhlWebView");
        // `getMethod` only finds public methods; `setAccessible` lets the call go through even
        // when the bridge's class itself is not public.
        java.lang.reflect.Method printImageEdit = bridge.getClass().getMethod("printImageEdit", String.class, String.class);
        printImageEdit.setAccessible(true);
        printImageEdit.invoke(bridge, "data:image/png;base64," + Base64.encodeToString(redLeftBlueRightPng(), Base64.NO_WRAP), "7");
        // `idle` gives the started Intent, while the shadow keeps the request code separately, and
        // that request is taken from it once here.
        Intent intent = AppFlow.idle(1000);
        editing = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(4001, editing.requestCode);
        assertEquals("7", intent.getStringExtra(PicEditActivity.KEY_EDIT_PIC_ID));
        edit = AppFlow.open(PicEditActivity.class, intent);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** The edit's confirm: the PNG over the page's picture, 4002 handed back to the page; what the page got. */
    private Bitmap confirm() throws Exception {
        edit.findViewById(R.id.iv_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(4002, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        // The path comes from the request, so the edit is expected to overwrite the page's own
        // picture file.
        String path = editing.intent.getStringExtra(PicEditActivity.KEY_EDIT_PIC_PATH);
        assertEquals(path, result.getStringExtra("edit_pic_local_cache_path"));
        // The first four bytes must be the PNG signature. ISO-8859-1 maps each byte to the char of
        // the same value, so 0x89 becomes U+0089.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(head);
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        // The original request Intent is passed back with code 4002, as the system would do on
        // return to the page.
        shadowOf(page).receiveResult(editing.intent, 4002, result);
        AppFlow.idle(1000);
        String script = shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        String prefix = "printImageEditComplete('{\"base64\":\"";
        assertTrue(script, script.contains(prefix) && script.contains("\",\"imageId\":\"7\"}')"));
        // The base64 runs from the end of the prefix to the start of the `","imageId"` part that
        // follows it.
        byte[] bytes = Base64.decode(script.substring(script.indexOf(prefix) + prefix.length(), script.indexOf("\",\"imageId\"")), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Sends a press, a move to the midpoint, a move to the end and a release, all with the same
     * timestamp.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theConfirmedCropReachesThePage() throws Exception {
        // the user drags the crop frame's right edge to the middle of the picture
        CropImageView crop = edit.findViewById(R.id.iv_crop);
        RectF shown = new RectF(0, 0, 200, 100);
        crop.getImageMatrix().mapRect(shown);
        shown.offset(crop.getPaddingLeft(), crop.getPaddingTop());
        drag(crop, shown.right, shown.centerY(), shown.centerX(), shown.centerY());

        Bitmap got = confirm();
        assertEquals(100, got.getWidth());
        assertEquals(100, got.getHeight());
        // Column 90 lies in the red left half that the crop keeps.
        assertEquals(Color.RED, got.getPixel(90, 50));
    }

    @Test
    public void anEraserLineOfTheChosenSizeIsUndoneRedoneAndWritten() throws Exception {
        edit.findViewById(R.id.iv_eraser_unselect).performClick();
        AppFlow.idle(500);
        edit.findViewById(R.id.iv_size_1).performClick(); // 8 dp
        DoodleView doodle = (DoodleView) ((FrameLayout) edit.findViewById(R.id.fl_edition)).getChildAt(0);
        // The picture is fitted inside the doodle view and centred. For a 400x300 view, scale =
        // min(400/200, 300/100) = 2, left = (400 - 400) / 2 = 0 and top = (300 - 200) / 2 = 50.
        float scale = Math.min(doodle.getWidth() / 200f, doodle.getHeight() / 100f);
        float left = (doodle.getWidth() - 200 * scale) / 2;
        float top = (doodle.getHeight() - 100 * scale) / 2;
        // a line across the picture at its middle height
        drag(doodle, left + 20 * scale, top + 50 * scale, left + 180 * scale, top + 50 * scale);
        // The doodle bitmap is read in picture pixels; point (150, 50) lies on the stroke, which
        // the eraser makes white.
        assertEquals(Color.WHITE, doodle.getDoodleBitmap().getPixel(150, 50));

        edit.findViewById(R.id.iv_last_step).performClick();
        // Undo restores the blue of the right half at the same point; the redo on the next line
        // brings the stroke back before the confirm.
        assertEquals(Color.BLUE, doodle.getDoodleBitmap().getPixel(150, 50));
        edit.findViewById(R.id.iv_next_step).performClick();

        Bitmap got = confirm();
        assertEquals(200, got.getWidth());
        assertEquals(Color.WHITE, got.getPixel(150, 50));
        // Two pixels below the stroke's centre is within the 4 px half-width of an 8 px line.
        assertEquals(Color.WHITE, got.getPixel(50, 52));
        assertEquals(Color.BLUE, got.getPixel(150, 60)); // past the 8 px line
        // Row 10 is far from the stroke, so the red left half stays untouched there.
        assertEquals(Color.RED, got.getPixel(50, 10));
    }

    @Test
    public void closingAnswersCancelled() throws Exception {
        edit.findViewById(R.id.iv_close).performClick();
        AppFlow.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close button only asks for confirmation; the dialog's right button confirms it,
        // which finishes with 4003.
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(4003, shadowOf(edit).getResultCode());
    }
}
