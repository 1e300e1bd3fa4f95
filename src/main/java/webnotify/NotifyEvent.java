package webnotify;

/**
 * A notice between web pages. Type 3 registers {@code tag} as the tag the receiving page listens
 * to; type 2 sends {@code jsFunction} ("javascript:...") to the page registered for {@code tag}.
 */
public class NotifyEvent {
    public final int type;
    public String tag;
    public String jsFunction;

    public NotifyEvent(int type) {
        this.type = type;
    }
}
