/*
 * Opens the shared spoken-practice page of CourseSpokenEmigratedActivity for a course resource,
 * with ReadLessonActivity as the class started.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/**
 * 课文跟读（资源类型 6）：与口语闯关同一页面，显示本课已存下的句子。
 */
public class ReadLessonActivity extends CourseSpokenEmigratedActivity {

    public static void start(Context context, CourseResourceEntity course) {
        start(context, ReadLessonActivity.class, course);
    }
}
