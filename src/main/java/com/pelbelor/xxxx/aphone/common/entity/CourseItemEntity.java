package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/** A course of a grade's course list: its title, and lock 1 open or the period it is open in. */
public class CourseItemEntity implements Serializable {
    public String title;
    public int lock;
    public String period;
}
