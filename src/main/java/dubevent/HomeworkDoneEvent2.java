package dubevent;

/** A dubbing homework was handed in: its screens close. */
public class HomeworkDoneEvent2 {
}
