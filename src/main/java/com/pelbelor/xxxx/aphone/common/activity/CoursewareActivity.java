package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;

import zhl.common.base.BaseActivity;

/** A book's AI courseware, opened with the CourseWareTemp that names its slides. */
public class CoursewareActivity extends BaseActivity {

    public static final String KEY_COURSEWARE = "courseware";

    public static void start(Context context, CourseWareTemp courseWare) {
        context.startActivity(new Intent(context, CoursewareActivity.class).putExtra(KEY_COURSEWARE, courseWare));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
