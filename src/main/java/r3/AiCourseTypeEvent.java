package r3;

/** An AI course resource of courseType opened from homework was finished. */
public class AiCourseTypeEvent {
    public int courseType;
}
