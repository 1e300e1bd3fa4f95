package com.pelbelor.xxxx.aphone.english.entity.course;

import java.util.List;

/** A course of a book: its units. */
public class CourseEntity {
    public List<CourseCatalogEntity> course_catalog_list;
}
