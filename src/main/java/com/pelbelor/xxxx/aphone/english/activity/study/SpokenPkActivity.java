package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

/** 口语PK: the lesson handed over, by its name, against the user pk_id. */
public class SpokenPkActivity extends SimplePageActivity {

    public static void start(Context context, long pkId, LessonEntity lesson, int pkIndex) {
        context.startActivity(pageIntent(context, SpokenPkActivity.class).putExtra("pk_id", pkId).putExtra("lesson", lesson).putExtra("pk_index", pkIndex));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(((LessonEntity) getIntent().getSerializableExtra("lesson")).name);
    }
}
