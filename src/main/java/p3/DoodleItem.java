package p3;

/** An item of a doodle, with the pen, colour and size it is drawn with; listeners hear of its changes. */
public interface DoodleItem {

    PenType getPen();

    DoodlePaint getColor();

    void setColor(DoodlePaint color);

    float getSize();

    void setSize(float size);

    void addListener(DoodleItemListener listener);

    void removeListener(DoodleItemListener listener);
}
