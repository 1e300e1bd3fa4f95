package events;

/**
 * A book was added to or removed from the user's shelf (request 772).
 */
public class BookShelfChangedEvent {
}
