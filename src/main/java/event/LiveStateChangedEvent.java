package event;

/**
 * A live class of the home's live list starts or ends about now.
 */
public class LiveStateChangedEvent {
}
