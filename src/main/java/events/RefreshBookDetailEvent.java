package events;

/** The coaching book's detail loads again. */
public class RefreshBookDetailEvent {
}
