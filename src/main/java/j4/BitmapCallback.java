package j4;

import android.graphics.Bitmap;

/** Receives a view drawn into a bitmap, or null when it could not be drawn. */
public interface BitmapCallback {
    void onCaptured(Bitmap bitmap);
}
