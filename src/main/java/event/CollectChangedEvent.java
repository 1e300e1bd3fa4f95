package event;

/** The user's collected dictionary words changed. */
public class CollectChangedEvent {
}
