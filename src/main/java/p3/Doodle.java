package p3;

/**
 * A doodle: a picture with items drawn over it, and the pen, shape, colour and size that the next
 * item is drawn with. Items are undone and redone one by one.
 */
public interface Doodle {

    /** Takes the last item off the picture; false when there is none. */
    boolean undo();

    /** Puts back up to count undone items, last undone first; false when there is none. */
    boolean redo(int count);

    void setColor(DoodlePaint color);

    DoodlePaint getColor();

    /** The width of the next item, in pixels of the picture. */
    void setSize(float size);

    float getSize();

    void setPen(PenType pen);

    PenType getPen();

    void setShape(ShapeType shape);

    /** How much the zoomer (the magnified view under the finger) enlarges. */
    void setZoomerScale(float scale);

    /** One pixel of the screen, in pixels of the picture. */
    float getUnitSize();

    /** Whether an item may start outside the picture. */
    void setIsDrawableOutside(boolean drawableOutside);

    void setDoodleMinScale(float minScale);

    void setDoodleMaxScale(float maxScale);

    /** How far the picture is turned, in degrees. */
    int getDoodleRotation();
}
