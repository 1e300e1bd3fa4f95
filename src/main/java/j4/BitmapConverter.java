package j4;

import android.view.View;

/** Draws a whole view (also the parts scrolled out of sight) into a bitmap. */
public interface BitmapConverter {

    /** Draws the view's full content. */
    void capture(View view, BitmapCallback callback);

    /** As capture, but a web view is drawn at most maxHeight px high (0: its full height). */
    void captureWithScroll(View view, int maxHeight, BitmapCallback callback);
}
