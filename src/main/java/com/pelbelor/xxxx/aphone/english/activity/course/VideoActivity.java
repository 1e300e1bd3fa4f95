package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import zhl.common.base.BaseActivity;

/**
 * 英语课程视频页（资源类型 3），显示调用方传入的课程资源。
 */
public class VideoActivity extends BaseActivity {
    private static final String EXTRA_COURSE = "course";
    private static final String EXTRA_SCORE = "score";

    /**
     * @param score 看完是否打分（课程流程里的视频要打分）
     */
    public static void start(Context context, CourseResourceEntity course, boolean score) {
        Intent intent = new Intent(context, VideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_SCORE, score);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        boolean score = getIntent().getBooleanExtra(EXTRA_SCORE, false);
        TextView titleText = findViewById(R.id.h8_tv_title);
        TextView contentText = findViewById(R.id.h8_tv_content);
        if (course == null) {
            titleText.setText("视频");
            contentText.setText("视频资源不存在");
            return;
        }
        titleText.setText(course.title);
        contentText.setText("视频：" + course.title + "\n" + (score ? "看完后打分" : "不打分"));
    }
}
