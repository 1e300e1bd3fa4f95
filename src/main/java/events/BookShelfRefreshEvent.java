package events;

/**
 * Asks the shelf page to load the shelf and the recommendations again.
 */
public class BookShelfRefreshEvent {
}
