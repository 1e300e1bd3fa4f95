package dubevent;

/** Leaves the dubbing screen; clearRecord also deletes the saved sentences. */
public class ClearDubEvent {
    public boolean clearRecord;
}
