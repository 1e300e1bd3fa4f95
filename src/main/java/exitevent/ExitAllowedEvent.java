package exitevent;

/** The dubbing screen's back button may close it without asking. */
public class ExitAllowedEvent {
}
