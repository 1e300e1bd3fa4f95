package events;

/**
 * Asks an open coaching book page to load its detail again.
 */
public class BookRefreshEvent {
}
