package event;

/** A comment submitted in the comment box; the live screen shows it. */
public class CommentEvent {
    public final String content;

    public CommentEvent(String content) {
        this.content = content;
    }
}
