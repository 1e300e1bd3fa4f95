package event;

/** Closes the recitation screens. */
public class CloseReciteEvent {
}
