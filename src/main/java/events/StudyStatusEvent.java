package events;

/** A catalog's study status changed (1 studying, 2 finished). */
public class StudyStatusEvent {
    public int catalogId;
    public int studyStatus;
}
