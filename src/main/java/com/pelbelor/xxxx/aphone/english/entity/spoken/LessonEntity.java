package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;

/**
 * A spoken lesson (闯关): its stars, free lock and member period; isLock is set on the phone when an
 * earlier lesson is not passed yet.
 */
public class LessonEntity implements Serializable {
    /**
     * The database key (LessonDao), in the order the lessons were kept; 0 until stored.
     */
    public int id;
    public int lesson_id;
    public String name;
    public int star;
    public int lock;
    public String period;
    public int grade_id;
    public int volume;
    public boolean isLock;
    public int book_type;
    public int subject_id;
}
