package event;

/** The user chose another point-reading textbook. */
public class BookChoiceChangedEvent {
}
