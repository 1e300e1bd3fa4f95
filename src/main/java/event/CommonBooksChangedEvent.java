package event;

/** The user's common coaching books changed. */
public class CommonBooksChangedEvent {
}
