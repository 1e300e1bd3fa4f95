package com.pelbelor.xxxx.aphone.personal.entity;

/**
 * A chosen point-reading textbook.
 */
public class RjBookChoiceBean {
    public String book_id;
    public int grade_id;
    public int volume;

    /** The grade and term as shown, e.g. "三年级上册". */
    public String getGradeName(int gradeId, int volume) {
        com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity book = new com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity();
        book.grade_id = gradeId;
        book.volume = volume;
        return book.getGradeName();
    }
}
