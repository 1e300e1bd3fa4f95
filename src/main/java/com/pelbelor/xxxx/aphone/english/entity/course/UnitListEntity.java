package com.pelbelor.xxxx.aphone.english.entity.course;

import java.util.List;

/** Request 191's answer: the courses of a book, the first holding its units. */
public class UnitListEntity {
    public List<CourseEntity> course_info;
}
