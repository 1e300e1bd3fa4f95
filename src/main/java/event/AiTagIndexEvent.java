package event;

/** A tag of the AI photo was tapped: the index of its answer. */
public class AiTagIndexEvent {
    public final int index;

    public AiTagIndexEvent(int index) {
        this.index = index;
    }
}
