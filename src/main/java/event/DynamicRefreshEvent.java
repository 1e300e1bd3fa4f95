package event;

/** The study feed's rows should be shown again. */
public class DynamicRefreshEvent {
}
