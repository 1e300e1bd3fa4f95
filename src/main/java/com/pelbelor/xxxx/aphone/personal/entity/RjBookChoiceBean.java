package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * A chosen point-reading textbook.
 */
public class RjBookChoiceBean {
    public String book_id;
    public int grade_id;
    public int volume;
}
