package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.List;

/** A named series of practice courses. */
public class CourseSerieEntity implements Serializable {
    public String series_name;
    public List<CourseEntity> course_info;
}
