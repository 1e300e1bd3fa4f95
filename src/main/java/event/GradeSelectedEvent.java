package event;

/** A grade volume was picked in the textbook choice: its index in the shown list. */
public class GradeSelectedEvent {
    public final int position;

    public GradeSelectedEvent(int position) {
        this.position = position;
    }
}
