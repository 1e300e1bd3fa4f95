package com.pelbelor.xxxx.aphone.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import zhl.common.base.BaseActivity;

/**
 * H5 课程资源页（资源类型 12），显示调用方传入的课程资源。
 */
public class Html5WebViewActivity extends BaseActivity {
    private static final String EXTRA_COURSE = "course";

    public static void start(Context context, CourseResourceEntity course) {
        Intent intent = new Intent(context, Html5WebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_COURSE, course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        CourseResourceEntity course = (CourseResourceEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        TextView titleText = findViewById(R.id.h8_tv_title);
        TextView contentText = findViewById(R.id.h8_tv_content);
        if (course == null) {
            titleText.setText("课程");
            contentText.setText("课程资源不存在");
            return;
        }
        titleText.setText(course.title);
        contentText.setText("H5 课程：" + course.title + "\n资源类型：" + course.source);
    }
}
