package p3;

/** Hears of a change of a doodle item. */
public interface DoodleItemListener {
    int CHANGE_COLOR = 1;
    int CHANGE_SIZE = 2;
    int CHANGE_LOCATION = 4;

    /** @param changeFlags what changed: CHANGE_COLOR, CHANGE_SIZE, CHANGE_LOCATION */
    void onChange(int changeFlags);
}
