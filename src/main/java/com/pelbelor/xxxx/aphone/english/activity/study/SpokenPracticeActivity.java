/*
 * Opens a simple page for one spoken lesson, titled with the lesson name, with the lesson id
 * carried in the same intent.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/** 口语练习: the lesson handed over, by its name. */
public class SpokenPracticeActivity extends SimplePageActivity {

    /**
     * lessonName becomes the page title; without it getStringExtra returns null.
     */
    public static void start(Context context, int lessonId, String lessonName) {
        context.startActivity(pageIntent(context, SpokenPracticeActivity.class).putExtra("lesson_id", lessonId).putExtra("lesson_name", lessonName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(getIntent().getStringExtra("lesson_name"));
    }
}
