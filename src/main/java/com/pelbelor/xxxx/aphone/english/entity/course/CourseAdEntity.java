package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

/**
 * An ad (request 200 by type), cached by CourseAdDao.
 */
public class CourseAdEntity implements Serializable {
    public int id;
    public int type;
    public String title;
    public String image_url;
    /**
     * JSON of a JumpOpEntity.
     */
    public String jump_op;
    /**
     * Seconds between two showings.
     */
    public int interval_time;
    /**
     * Seconds since the epoch; -100123 marks an ad not shown yet.
     */
    public long last_show_time;
}
