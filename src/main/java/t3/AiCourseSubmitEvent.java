package t3;

/** An AI course resource opened from homework was finished: the time spent on it is submitted. */
public class AiCourseSubmitEvent {
    public int courseType;
}
