package com.pelbelor.xxxx.aphone.entity;

/**
 * A click area of the book page page_id.
 */
public class BookPageDataEntity {
    public long id;
    public int page_id;
}
