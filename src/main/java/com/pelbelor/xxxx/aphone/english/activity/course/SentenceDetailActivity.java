/*
 * Lists submitted sentences with their scores on a simple page. start puts the title and the list
 * in the Intent; onCreate reads them back and writes one line per sentence.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程口语作业结果：列出交上来的每个句子和它的得分。
 */
public class SentenceDetailActivity extends SimplePageActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SENTENCES = "sentences";

    public static void start(Context context, String title, List<ArticleSentenceEntity> sentences) {
        Intent intent = pageIntent(context, SentenceDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // The cast makes the list a Serializable extra, so the list passed in must have a
        // serializable runtime class.
        intent.putExtra(EXTRA_SENTENCES, (Serializable) sentences);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle(getIntent().getStringExtra(EXTRA_TITLE));
        List<ArticleSentenceEntity> sentences = (List<ArticleSentenceEntity>) getIntent().getSerializableExtra(EXTRA_SENTENCES);
        StringBuilder text = new StringBuilder();
        // The sentences extra must be present for this loop. Each line is the English text, two
        // spaces, then last_score, for example "Good morning.  85".
        for (ArticleSentenceEntity sentence : sentences) {
            text.append(sentence.english_text).append("  ").append(sentence.last_score).append('\n');
        }
        setPageContent(text);
    }
}
