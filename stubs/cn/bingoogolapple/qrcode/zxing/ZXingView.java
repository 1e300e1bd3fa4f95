// Stand-in for BGAQRCode-Android's (app fork) cn.bingoogolapple.qrcode.zxing.ZXingView: a camera without frames; pictures are decoded with ZXing.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/**
 * The camera is a device this host lacks: starting and stopping it and the spotting are logged,
 * the flashlight kept as state. A picture's file is decoded for real and its text (null when no
 * code is found) handed to the delegate on the main thread.
 */
public class ZXingView extends QRCodeView {
    private static final String TAG = "ZXingView";
    /** The flashlight is on. */
    public boolean p;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        Log.i(TAG, "type " + type);
    }

    public void startCamera() {
        Log.i(TAG, "camera started");
    }

    public void stopCamera() {
        p = false;
        Log.i(TAG, "camera stopped");
    }

    public void showScanRect() {
        Log.i(TAG, "scan rect shown");
    }

    public void startSpot() {
        Log.i(TAG, "spotting");
    }

    public void stopSpot() {
        Log.i(TAG, "spotting stopped");
    }

    public void openFlashlight() {
        p = true;
    }

    public void closeFlashlight() {
        p = false;
    }

    /** No camera device here. */
    public Camera getmCamera() {
        return null;
    }

    public void decodeQRCode(String picturePath) {
        String text = null;
        try {
            byte[] data = Files.readAllBytes(new File(picturePath).toPath());
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (Exception e) {
            Log.i(TAG, "no code in " + picturePath);
        }
        final String result = text;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        });
    }
}
