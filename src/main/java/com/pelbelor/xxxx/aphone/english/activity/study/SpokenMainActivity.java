package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 口语课本：显示调用方给的年级、册别、课本类型和课。
 */
public class SpokenMainActivity extends SimplePageActivity {

    public static void start(Context context, int gradeId, int volume, int bookType, int lessonId, int fromTrainingGuide) {
        Intent intent = pageIntent(context, SpokenMainActivity.class);
        intent.putExtra("grade_id", gradeId);
        intent.putExtra("volume", volume);
        intent.putExtra("book_type", bookType);
        intent.putExtra("lesson_id", lessonId);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(pageIntent(context, SpokenMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setPageTitle("口语课本");
        setPageContent("年级 " + intent.getIntExtra("grade_id", 0) + " 册 " + intent.getIntExtra("volume", 0)
                + " 课本 " + intent.getIntExtra("book_type", 0) + " 课 " + intent.getIntExtra("lesson_id", 0));
    }
}
