package p3;

import android.graphics.Canvas;

/** A step of a doodle that can be undone: an item drawn on the picture. */
public interface DoodleAction {

    /** Draws the item on a canvas in the picture's pixels. */
    void draw(Canvas canvas);
}
