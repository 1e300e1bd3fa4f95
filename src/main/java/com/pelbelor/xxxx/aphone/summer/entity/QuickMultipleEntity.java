package com.pelbelor.xxxx.aphone.summer.entity;

/**
 * A row of the space's study feed.
 */
public class QuickMultipleEntity {

    public StudyDynamicEntity studyDynamicEntity;

    /** One study event of the feed (request 709). */
    public static class StudyDynamicEntity {
        public int id;
        public String content;
        public String create_time;
    }
}
