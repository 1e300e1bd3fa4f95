package com.pelbelor.xxxx.aphone.entity;

/**
 * The subjects, with the subject ids the server uses.
 */
public enum SubjectEnum {
    ALL_SUBJECT(0),
    CHINESE(10),
    MATH(20),
    ENGLISH(30),
    SCIENCE(40);

    private final int subjectId;

    SubjectEnum(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectId() {
        return subjectId;
    }
}
