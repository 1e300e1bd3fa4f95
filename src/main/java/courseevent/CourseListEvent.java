package courseevent;

import com.pelbelor.xxxx.aphone.common.entity.CourseItemEntity;

import java.util.List;

/** The courses of the grade, handed to the screen that asked for its catalogue. */
public class CourseListEvent {
    public List<CourseItemEntity> courseList;
}
