/*
 * Shows a watch-and-answer course resource on a simple page. start puts the resource in the
 * Intent; onCreate shows its title, or a not-found message when the resource is missing.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/**
 * 看视频答题（资源类型 2），显示调用方传入的课程资源。
 */
public class WatchQueActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "course";

    public static void start(Context context, CourseResourceEntity course) {
        Intent intent = pageIntent(context, WatchQueActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        // A null resource gets a fixed title and message and returns early, so course.title is
        // read only when the resource exists.
        if (course == null) {
            setPageTitle("看视频答题");
            setPageContent("课程资源不存在");
            return;
        }
        setPageTitle(course.title);
        setPageContent("看视频答题：" + course.title);
    }
}
