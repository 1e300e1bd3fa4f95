package event;

/**
 * Ends an ad on the home screen. Type 1: the pending start ad was given up (the disclaimer was
 * answered); type 2: the shown ad was closed, {@code jumped} true when the user followed its link.
 */
public class ShowAdEvent {
    public final int type;
    public final boolean jumped;

    public ShowAdEvent(int type) {
        this(type, false);
    }

    public ShowAdEvent(int type, boolean jumped) {
        this.type = type;
        this.jumped = jumped;
    }
}
