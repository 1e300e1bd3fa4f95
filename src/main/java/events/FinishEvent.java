package events;

/** A page of a listening question was left. */
public class FinishEvent {
}
