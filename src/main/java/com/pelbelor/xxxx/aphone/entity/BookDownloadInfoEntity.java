package com.pelbelor.xxxx.aphone.entity;

/**
 * Whether a book's pages are downloaded (if_download 1) and up to date (if_update 1).
 */
public class BookDownloadInfoEntity {
    public long id;
    public int grade_id;
    public int volume;
    public int book_type;
    public int exercise_type;
    public int business_id;
    public int edition_id;
    public int book_id;
    public int if_update;
    public int if_download;
}
