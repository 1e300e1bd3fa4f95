package p3;

/** The shape an item is drawn as (a hand-written line...). */
public interface ShapeType {
}
