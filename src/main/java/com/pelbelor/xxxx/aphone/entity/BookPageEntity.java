package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/**
 * A page of a book, in natural_code order; click_data (not stored with it) are its click areas.
 */
public class BookPageEntity {
    public int id;
    public int grade_id;
    public int volume;
    public int book_type;
    public int exercise_type;
    public int business_id;
    public int edition_id;
    public int book_id;
    public int natural_code;
    public List<BookPageDataEntity> click_data;
    /** The id of the page's image (a type 1 ResourceFileEn) and its size. */
    public int image;
    public int width;
    public int height;
}
