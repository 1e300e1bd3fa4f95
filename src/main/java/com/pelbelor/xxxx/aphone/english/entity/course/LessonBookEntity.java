package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/**
 * The textbook a lesson belongs to (request 194).
 */
public class LessonBookEntity implements Serializable {
    public int grade_id;
    public int volum;
    public int book_type;
    public int lesson_id;
}
