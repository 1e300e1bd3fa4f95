package event;

/** A practice screen closed. */
public class ActivityDestroyEvent {
}
