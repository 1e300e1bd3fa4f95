package event;

/** The user's picture-book membership changed. */
public class AbcMemberUpdateEvent {
}
