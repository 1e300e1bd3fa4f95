/*
 * A plain holder for the subject, grade, term, edition and course type of a book list.
 */
package com.pelbelor.xxxx.aphone.entity;

/**
 * The params of request 777.
 */
public class ReqRecommendBookEntity {
    public int subject_id;
    public int grade_id;
    public int volume;
    public int edition_id;
    public int course_type;
}
