package com.pelbelor.xxxx.aphone.chinese.activity.recite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.recite_article_lib.entity.CnContentResourceBean;
import com.pelbelor.recite_article_lib.entity.ParagraphEntity;
import com.pelbelor.recite_article_lib.entity.SentenceEntity;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;

/**
 * 听课文：显示调用方给的课文，逐段列出其句子。
 */
public class ListenToClassActivity extends SimplePageActivity {

    public static void start(Context context, CnContentResourceBean content) {
        Intent intent = pageIntent(context, ListenToClassActivity.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CnContentResourceBean content = (CnContentResourceBean) getIntent().getSerializableExtra("content");
        setPageTitle(content.title);
        StringBuilder text = new StringBuilder();
        for (ParagraphEntity paragraph : content.paragraph_list) {
            for (SentenceEntity sentence : paragraph.sentence_list) {
                text.append(sentence.content);
            }
            text.append('\n');
        }
        setPageContent(text);
    }

    /** From homework: the article of item type homeworkItemType of homework homeworkId. */
    public static void start(Context context, CnContentResourceBean content, int type, int homeworkId, int homeworkItemType) {
        Intent intent = pageIntent(context, ListenToClassActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.putExtra("homework_id", homeworkId);
        intent.putExtra("homework_item_type", homeworkItemType);
        context.startActivity(intent);
    }
}
