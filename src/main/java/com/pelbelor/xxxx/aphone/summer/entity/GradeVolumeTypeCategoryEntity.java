package com.pelbelor.xxxx.aphone.summer.entity;

import java.io.Serializable;

/**
 * Grades, volumes and book types to choose from.
 */
public class GradeVolumeTypeCategoryEntity {

    /**
     * The choice made.
     */
    public static class SelectBean implements Serializable {
        public int grade;
        public int volume;
        public int type;
        public int exercise;
        public int book_type;
        public int edition;
    }
}
