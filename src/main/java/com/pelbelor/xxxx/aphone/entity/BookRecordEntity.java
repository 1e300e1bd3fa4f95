package com.pelbelor.xxxx.aphone.entity;

/**
 * A textbook kept for a subject: grade, volume and edition.
 */
public class BookRecordEntity {
    public int subject_id;
    public int grade_id;
    public int volume;
    public int edition_id;
}
