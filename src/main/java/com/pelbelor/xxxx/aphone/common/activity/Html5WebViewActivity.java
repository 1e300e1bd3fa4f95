/*
 * Shows the H5 course resource passed to start as a title and a text made from its title and
 * source type. When the intent carries no course, it shows a "course resource doesn't exist" page.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/**
 * H5 课程资源页（资源类型 12），显示调用方传入的课程资源。
 */
public class Html5WebViewActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "course";

    public static void start(Context context, CourseResourceEntity course) {
        Intent intent = pageIntent(context, Html5WebViewActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        // A missing extra stops here with the fallback title and text, so the fields below are
        // read only from a real course.
        if (course == null) {
            setPageTitle("课程");
            setPageContent("课程资源不存在");
            return;
        }
        setPageTitle(course.title);
        setPageContent("H5 课程：" + course.title + "\n资源类型：" + course.source);
    }
}
