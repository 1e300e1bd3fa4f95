package tracking;

/** The course and catalog the user is studying, for the study reports. */
public class StudyTracker {
    private static StudyTracker instance = new StudyTracker();

    public String courseId;
    public String courseName;
    public String catalogId;
    public String catalogName;

    public static StudyTracker getInstance() {
        return instance;
    }

    /** Forgets what was being studied. */
    public static void reset() {
        instance = new StudyTracker();
    }
}
