package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The book a user has chosen for one subject (UserEntity.books).
 */
public class NewUserBookInfoEntity implements Serializable {
    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "七年级", "八年级", "九年级"};

    public int subject_id;
    public int grade_id;
    /**
     * 1 the first term, 2 the second.
     */
    public int volume;
    public int book_type;
    public int exercise_type;
    public String exercise_name;
    public int edition_id;
    public String edition_name;
    /**
     * 1 for a People's Education Press (人教) book.
     */
    public int if_rj;

    /**
     * The grade and term as shown, e.g. "三年级上册"; empty for no grade.
     */
    public String getGradeName() {
        if (grade_id < 1 || grade_id > GRADE_NAMES.length) {
            return "";
        }
        return GRADE_NAMES[grade_id - 1] + (volume == 2 ? "下册" : "上册");
    }

    public String getEdition_name() {
        return edition_name;
    }

    public int book_id;
}
