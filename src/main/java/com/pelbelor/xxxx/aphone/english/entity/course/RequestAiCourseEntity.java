package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/** The time spent on an AI course homework item, as request 799 submits it. */
public class RequestAiCourseEntity implements Serializable {
    public int ai_course_type;
    public int homework_id;
    public int spend_time;
    public int homework_item_type;
    public int module_id;
    public int subject_id;
}
