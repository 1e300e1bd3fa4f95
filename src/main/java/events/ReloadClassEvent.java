package events;

/** The user's class changed: the class screens show it again. */
public class ReloadClassEvent {
}
