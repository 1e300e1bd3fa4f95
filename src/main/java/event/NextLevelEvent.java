package event;

/** The pupil asked for the next level after a sentence module's last question. */
public class NextLevelEvent {
}
