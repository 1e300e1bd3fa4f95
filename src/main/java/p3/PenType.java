package p3;

/** The kind of pen an item is drawn with (a brush, an eraser...). */
public interface PenType {
}
