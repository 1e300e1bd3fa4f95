package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The doodle's touches: in edit mode with the selector enabled a tap selects the item under it;
 * otherwise the finger draws a new line with the doodle's pen, colour and size. A line may start
 * outside the picture only where the doodle allows it.
 */
public class DoodleTouchDetector {
    private final DoodleSelector selector;
    private DoodlePath drawing;

    public DoodleTouchDetector(Context context, DoodleSelector selector) {
        this.selector = selector;
    }

    boolean onTouchEvent(DoodleView view, MotionEvent event) {
        float x = view.toPictureX(event.getX());
        float y = view.toPictureY(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.isEditMode() && selector.isSelectorEnabled()) {
                    selector.select(x, y);
                    return true;
                }
                if (!view.isDrawableOutside() && !view.isInPicture(x, y)) {
                    return false;
                }
                drawing = new DoodlePath(view, x, y);
                view.addItem(drawing);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing != null) {
                    drawing.lineTo(x, y);
                    view.invalidate();
                }
                return true;
            default:
                drawing = null;
                return true;
        }
    }
}
