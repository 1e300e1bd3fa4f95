package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 听写开始页：显示调用方传入的标题和要听写的单词。
 */
public class LWStartActivity extends BaseActivity {
    private static final String EXTRA_SUBJECT_ID = "subject_id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORDS = "words";

    public static void start(Context context, int subjectId, String title, List<ReciteWordEntity> words) {
        Intent intent = new Intent(context, LWStartActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORDS, words == null ? new ArrayList<ReciteWordEntity>() : new ArrayList<>(words));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h8_page_activity);
        findViewById(R.id.h8_tv_back).setOnClickListener(v -> finish());
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.h8_tv_title)).setText(TextUtils.isEmpty(title) ? "听写" : title);
        ArrayList<ReciteWordEntity> words =
                (ArrayList<ReciteWordEntity>) getIntent().getSerializableExtra(EXTRA_WORDS);
        StringBuilder content = new StringBuilder();
        content.append("共 ").append(words == null ? 0 : words.size()).append(" 个单词");
        if (words != null) {
            for (ReciteWordEntity word : words) {
                content.append('\n').append(word.english_text);
                if (!TextUtils.isEmpty(word.chinese_text)) {
                    content.append("  ").append(word.chinese_text);
                }
            }
        }
        ((TextView) findViewById(R.id.h8_tv_content)).setText(content);
    }
}
