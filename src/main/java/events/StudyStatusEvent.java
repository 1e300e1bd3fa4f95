package events;

/** A catalog's study status changed (1 studying, 2 finished). */
public class StudyStatusEvent {
    public int catalogId;
    public int studyStatus;

    public StudyStatusEvent(int catalogId, int studyStatus) {
        this.catalogId = catalogId;
        this.studyStatus = studyStatus;
    }
}
