package p3;

import android.graphics.Paint;

/** What a doodle item is painted with (a colour, a picture). */
public interface DoodlePaint {

    /** Sets the paint up to draw the item. */
    void config(DoodleItem item, Paint paint);

    /** An independent copy. */
    DoodlePaint copy();
}
