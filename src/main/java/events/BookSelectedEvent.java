package events;

/** A book was picked on the courseware's last slide: the courseware closes. */
public class BookSelectedEvent {
}
