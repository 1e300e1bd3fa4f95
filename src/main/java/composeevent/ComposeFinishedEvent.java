package composeevent;

/** The dubbing service has loaded the recordings again: the preview can be composed. */
public class ComposeFinishedEvent {
}
