package events;

/** Asks the class screens to share the class (request 27, type 3). */
public class ShareEvent {
}
