/*
 * Lists the new words of a course resource. start passes the resource through the Intent, and
 * onCreate writes the material_title of each item in its content, one per line.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.MaterialEntity;

/**
 * 生词讲解（资源类型 1），列出资源的生词。
 */
public class WordsActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "course";

    public static void start(Context context, CourseResourceEntity course, boolean review) {
        Intent intent = pageIntent(context, WordsActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The course extra must be present, because its title is read straight away.
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        setPageTitle(course.title);
        StringBuilder text = new StringBuilder();
        // A null content list leaves the page body empty. Otherwise the titles follow the list's
        // order, each ending in a newline.
        if (course.content != null) {
            for (MaterialEntity m : course.content) {
                text.append(m.material_title).append('\n');
            }
        }
        setPageContent(text);
    }
}
