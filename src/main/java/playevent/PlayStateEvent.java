package playevent;

/**
 * Posted when a page takes the audio service over (2: the player page, 3: the science page), so the
 * other pages bound to it let it go.
 */
public class PlayStateEvent {
    private final int state;

    public PlayStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
