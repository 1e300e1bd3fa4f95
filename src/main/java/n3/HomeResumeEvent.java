package n3;

/** The home screen came back to the front. */
public class HomeResumeEvent {
}
