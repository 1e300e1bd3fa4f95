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
    }
}
