/*
 * Shows one text and a single action button. start puts the mode and the serialized content into
 * the intent under "mode" and "content", and onCreate reads them back under the same keys, so the
 * two must stay in step.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;
import com.pelbelor.recite_article_lib.entity.ParagraphEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 课文首页：显示调用方给的课文（各段），按钮按模式进入：2 背诵（ReciteArticleDetailActivity 逐段），3 听课文（ListenToClassActivity）。
 */
public class ReciteArticleHomeActivity extends SimplePageActivity {

    public static void start(Context context, int mode, CnContentResourceBean content) {
        Intent intent = pageIntent(context, ReciteArticleHomeActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra falls back to 2, the recitation path.
        int mode = getIntent().getIntExtra("mode", 2);
        // content is dereferenced at once, so start must have been given a non-null bean whose
        // paragraph_list is also non-null.
        CnContentResourceBean content = (CnContentResourceBean) getIntent().getSerializableExtra("content");
        setPageTitle(content.title);
        StringBuilder text = new StringBuilder();
        // Each paragraph is followed by a newline, so three paragraphs give three lines plus a
        // trailing newline.
        for (ParagraphEntity paragraph : content.paragraph_list) {
            text.append(paragraph.content).append('\n');
        }
        setPageContent(text);
        Button action = findViewById(R.id.btn_action);
        action.setText(mode == 2 ? "开始背诵" : "开始听课文");
        action.setVisibility(View.VISIBLE);
        // The listener captures mode and content from onCreate; every mode other than 2, not only
        // 3, takes the listening branch.
        action.setOnClickListener(v -> {
            if (mode == 2) {
                ReciteArticleDetailActivity.start(this, content, mode);
            } else {
                ListenToClassActivity.start(this, content);
            }
        });
    }
}
