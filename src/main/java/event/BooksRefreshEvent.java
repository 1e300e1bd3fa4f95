package event;

/** The coaching-book lists load again. */
public class BooksRefreshEvent {
}
