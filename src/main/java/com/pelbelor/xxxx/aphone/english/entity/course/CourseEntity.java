package com.pelbelor.xxxx.aphone.english.entity.course;

import java.util.List;

/** A course of a book: its units. */
public class CourseEntity implements java.io.Serializable {
    public List<CourseCatalogEntity> course_catalog_list;
    public int course_id;
    public String title;
}
