package playevent;

/** Posted when the science player page is left with its audio going on; flag: it was paused near its end. */
public class PlayExitEvent {
    private final boolean flag;

    public PlayExitEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
