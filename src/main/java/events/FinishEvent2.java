package events;

/** Asks the open homework screens to close (posted when a homework is finished). */
public class FinishEvent2 {
}
