package event;

/** A module's reward was claimed: the pupil's coins changed. */
public class RewardEvent {
}
