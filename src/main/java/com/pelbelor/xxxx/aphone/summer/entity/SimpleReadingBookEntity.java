package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * A summer reading book of a grade (request 712).
 */
public class SimpleReadingBookEntity implements Serializable {
    public int book_id;
    public String book_name;
    public int grade_id;
    public String cover_image_url;
    /**
     * How many have read it.
     */
    public int hot;
}
