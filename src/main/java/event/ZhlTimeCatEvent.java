package event;

/** The user's picture-book memberships changed. */
public class ZhlTimeCatEvent {
}
