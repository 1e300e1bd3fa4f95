package com.pelbelor.xxxx.aphone.english.entity.training;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/**
 * One step of a training row: a course resource with the user's study status (2 done).
 */
public class TrainingModuleEntity extends CourseResourceEntity {
    public int study_status;

    public int getStudy_status() {
        return study_status;
    }
}
