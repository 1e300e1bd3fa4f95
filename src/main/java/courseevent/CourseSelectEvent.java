package courseevent;

import com.pelbelor.xxxx.aphone.common.entity.CourseItemEntity;

/** A course picked in the grade's course dialog; source tells which screen (43 stroke order). */
public class CourseSelectEvent {
    public CourseItemEntity course;
    public int source;
}
