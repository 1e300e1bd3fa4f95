/*
 * Titles a page with the name of the LessonEntity passed at start and sets no content.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;

/** 挑战自己: the lesson handed over, by its name. */
public class SpokenChallengeSelfActivity extends SimplePageActivity {

    /**
     * The "lesson" key here must match the one onCreate reads.
     */
    public static void start(Context context, LessonEntity lesson) {
        context.startActivity(pageIntent(context, SpokenChallengeSelfActivity.class).putExtra("lesson", lesson));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(((LessonEntity) getIntent().getSerializableExtra("lesson")).name);
    }
}
