/*
 * Holds one subject's book setting: grade, volume, edition, exercise and book types and business
 * id. The constructor sets every field, and all of them stay public to read or change.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * The book a user sets for a subject (request 190).
 */
public class UserBookInfoEntity {
    public int grade_id;
    public int volume;
    public int business_id;
    public int exercise_type;
    public String edition_name;
    public String exercise_name;
    public int book_type;
    public int subject_id;
    public int edition_id;

    /**
     * Nine arguments, seven of them ints, are assigned in order, so swapped ids or grade and
     * volume compile without notice.
     */
    public UserBookInfoEntity(int grade_id, int volume, int business_id, int exercise_type, String edition_name,
                              String exercise_name, int book_type, int subject_id, int edition_id) {
        this.grade_id = grade_id;
        this.volume = volume;
        this.business_id = business_id;
        this.exercise_type = exercise_type;
        this.edition_name = edition_name;
        this.exercise_name = exercise_name;
        this.book_type = book_type;
        this.subject_id = subject_id;
        this.edition_id = edition_id;
    }
}
