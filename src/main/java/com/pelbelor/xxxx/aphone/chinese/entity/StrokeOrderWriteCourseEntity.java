package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/** The writing course of a stroke (request 651): its page is AppConfig.WRITE_COURSE_URL + stroke_name. */
public class StrokeOrderWriteCourseEntity implements Serializable {
    public String stroke_name;
}
