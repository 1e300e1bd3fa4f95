/*
 * start hands the course resource through the intent. onCreate titles the page with it and lists,
 * one per line, the English text of each sentence stored for the lesson of its first content
 * entry.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonSentenceDao;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonSentenceEntity;

/**
 * 口语闯关（资源类型 5）与课文跟读（资源类型 6，ReadLessonActivity），显示本课已存下的句子。
 */
public class CourseSpokenEmigratedActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "course";

    public static void start(Context context, CourseResourceEntity course) {
        start(context, CourseSpokenEmigratedActivity.class, course);
    }

    /**
     * Takes the page class so that a subclass can open itself with the same extra; the bound
     * limits it to this page or its subclasses.
     */
    static void start(Context context, Class<? extends CourseSpokenEmigratedActivity> page, CourseResourceEntity course) {
        Intent intent = pageIntent(context, page);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        setPageTitle(course.title);
        StringBuilder text = new StringBuilder();
        // Only the first content entry is used; an empty content list throws
        // IndexOutOfBoundsException here.
        for (LessonSentenceEntity s : LessonSentenceDao.getInstance().queryByLessonId(course.content.get(0).lesson_id)) {
            text.append(s.english_text).append('\n');
        }
        setPageContent(text);
    }
}
