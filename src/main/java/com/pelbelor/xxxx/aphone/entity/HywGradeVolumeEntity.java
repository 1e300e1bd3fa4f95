package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A grade volume (request 608) and the books (editions) offered for it.
 */
public class HywGradeVolumeEntity implements Serializable {
    public int grade_id;
    public int volume;
    public List<HywBookExerciseEntity> book_list;

    /** The grade and term as shown, e.g. "三年级上册". */
    public String getGradeName() {
        NewUserBookInfoEntity book = new NewUserBookInfoEntity();
        book.grade_id = grade_id;
        book.volume = volume;
        return book.getGradeName();
    }
}
