/*
 * Shows a dub work on a simple page, opened either with a dub id or with a course resource.
 * onCreate prefers the course: its title is shown when the course is present, otherwise the dub
 * id.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

/** 配音作品: the dub handed over. */
public class UserDubActivity extends SimplePageActivity {

    public static void start(Context context, int dubId) {
        context.startActivity(pageIntent(context, UserDubActivity.class).putExtra("dub_id", dubId));
    }

    /** The pupil's dub of a course homework resource. */
    public static void start(Context context, CourseResourceEntity course) {
        context.startActivity(pageIntent(context, UserDubActivity.class).putExtra("course", course));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("配音作品");
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra("course");
        // With neither extra present, the dub id reads as 0 and the page shows "作品 0".
        setPageContent(course != null ? "作品：" + course.title : "作品 " + getIntent().getIntExtra("dub_id", 0));
    }

    /** A dub handed in for homework homeworkId. */
    public static void start(Context context, int dubId, int homeworkId) {
        // This also puts dub_id, so onCreate shows the same text as the id-only start.
        context.startActivity(pageIntent(context, UserDubActivity.class).putExtra("dub_id", dubId).putExtra("homework_id", homeworkId));
    }
}
