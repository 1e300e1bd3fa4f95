/*
 * Shows a coaching book passed at start. The title tells listening-speaking from reading practice,
 * and the body gives the book's id, grade and volume.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBookDetailEntity;

/**
 * A coaching book's reading practice, or its listening-speaking practice (if_listen_speak_exercise 1).
 */
public class ReadBookCampaignActivity extends SimplePageActivity {
    private static final String EXTRA_BOOK = "book";

    public static void start(Context context, CoachingBookDetailEntity book) {
        Intent intent = pageIntent(context, ReadBookCampaignActivity.class);
        intent.putExtra(EXTRA_BOOK, book);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoachingBookDetailEntity book = (CoachingBookDetailEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        // Any value other than 1 counts as reading practice.
        setPageTitle(book.if_listen_speak_exercise == 1 ? "听说训练" : "阅读训练");
        // Id 12, grade 3, volume 1 gives "书 12，3年级第1册".
        setPageContent("书 " + book.id + "，" + book.grade_id + "年级第" + book.volume + "册");
    }
}
