package events;

/** Closes the coaching book's detail. */
public class ClosePageEvent {
}
