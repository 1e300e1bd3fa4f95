/*
 * Shows a course video resource on a simple page, along with whether it is to be scored after
 * watching. start puts the resource and the flag in the Intent. onCreate reads them back and shows
 * a fallback text when no resource arrived.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/**
 * 英语课程视频页（资源类型 3），显示调用方传入的课程资源。
 */
public class VideoActivity extends SimplePageActivity {
    private static final String EXTRA_COURSE = "course";
    private static final String EXTRA_SCORE = "score";

    /**
     * @param score 看完是否打分（课程流程里的视频要打分）
     */
    public static void start(Context context, CourseResourceEntity course, boolean score) {
        Intent intent = pageIntent(context, VideoActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_SCORE, score);
        context.startActivity(intent);
    }

    /** 作业里的视频，看完打分。 */
    public static void start(Context context, CourseResourceEntity course) {
        start(context, course, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        // A missing flag reads as false, which shows the no-scoring text.
        boolean score = getIntent().getBooleanExtra(EXTRA_SCORE, false);
        // Without a resource, the page shows a generic title and a not-found message and stops
        // here, so the title reads below never see null.
        if (course == null) {
            setPageTitle("视频");
            setPageContent("视频资源不存在");
            return;
        }
        setPageTitle(course.title);
        // The body is the title on one line and the scoring choice on the next.
        setPageContent("视频：" + course.title + "\n" + (score ? "看完后打分" : "不打分"));
    }
}
