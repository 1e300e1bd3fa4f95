package event;

/** A picture book's results changed (a quiz was submitted): its page loads the book again. */
public class ChangeEvent {
}
