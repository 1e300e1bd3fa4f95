package event;

import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

/** The user studied a course of the subject: the home page's course of it changes. */
public class CourseChangeEvent {
    public final SubjectEnum subject;

    public CourseChangeEvent(SubjectEnum subject) {
        this.subject = subject;
    }
}
