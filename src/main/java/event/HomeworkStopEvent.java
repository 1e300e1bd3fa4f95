package event;

/** A dictation left before its end. */
public class HomeworkStopEvent {
}
