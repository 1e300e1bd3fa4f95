package com.pelbelor.xxxx.aphone.common.entity;

/**
 * A teaching-assistant (coaching) book of a list (request 472).
 */
public class CoachingBooksEntity {
    public int id;
    public String name;
    public int grade_id;
    public int volume;
}
