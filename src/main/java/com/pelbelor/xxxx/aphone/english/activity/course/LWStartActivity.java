/*
 * Shows a dictation start page with a title and the words to be dictated, then hands those same
 * words to LWParentDuringActivity when Start is tapped. Both start methods pack the words into the
 * Intent. The catalog variant gathers the words from each catalog's word_list and also passes the
 * catalogs along. The title variant passes a title but no catalogs. onCreate reads these extras
 * back, lists each word, and starts the dictation with a fixed setting.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 听写开始页：显示调用方传入的标题和要听写的单词（或所选单元的单词），开始 以默认设置进入家长报听写。
 */
public class LWStartActivity extends SimplePageActivity {
    private static final String EXTRA_SUBJECT_ID = "subject_id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORDS = "words";
    private static final String EXTRA_CATALOGS = "catalogs";

    public static void start(Context context, int subjectId, String title, List<ReciteWordEntity> words) {
        Intent intent = pageIntent(context, LWStartActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_TITLE, title);
        // A new ArrayList is always put in, so a null list arrives as an empty one, and the
        // extra's type does not depend on which List type the caller held.
        intent.putExtra(EXTRA_WORDS, words == null ? new ArrayList<ReciteWordEntity>() : new ArrayList<>(words));
        context.startActivity(intent);
    }

    public static void start(Context context, List<CourseCatalogEntity> catalogs, int subjectId) {
        ArrayList<ReciteWordEntity> words = new ArrayList<>();
        // Catalogs whose word_list is null add nothing, and words from several catalogs are joined
        // in catalog order; no title extra is set, so the page falls back to its default title.
        for (CourseCatalogEntity catalog : catalogs) {
            if (catalog.word_list != null) {
                words.addAll(catalog.word_list);
            }
        }
        Intent intent = pageIntent(context, LWStartActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_WORDS, words);
        intent.putExtra(EXTRA_CATALOGS, new ArrayList<>(catalogs));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An absent or empty title, as from the catalog start, shows 听写.
        setPageTitle(TextUtils.isEmpty(title) ? "听写" : title);
        ArrayList<ReciteWordEntity> words =
                (ArrayList<ReciteWordEntity>) getIntent().getSerializableExtra(EXTRA_WORDS);
        StringBuilder content = new StringBuilder();
        // The header comes first; for example, three words give "共 3 个单词". One line per word
        // follows, with the Chinese text after two spaces when there is any.
        content.append("共 ").append(words == null ? 0 : words.size()).append(" 个单词");
        if (words != null) {
            for (ReciteWordEntity word : words) {
                content.append('\n').append(word.english_text);
                if (!TextUtils.isEmpty(word.chinese_text)) {
                    content.append("  ").append(word.chinese_text);
                }
            }
        }
        setPageContent(content);
        // The catalogs are null when the page came from the title start, and that null is passed
        // on as is.
        ArrayList<CourseCatalogEntity> catalogs = (ArrayList<CourseCatalogEntity>) getIntent().getSerializableExtra(EXTRA_CATALOGS);
        int subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, 0);
        Button start = findViewById(R.id.btn_action);
        start.setText("开始");
        start.setVisibility(View.VISIBLE);
        // The dictation always starts with LWSettingEntity(3000L, 1, 1), and it gets the same
        // words list that was shown above.
        start.setOnClickListener(v -> LWParentDuringActivity.start(this, catalogs, words, subjectId, new LWSettingEntity(3000L, 1, 1)));
    }
}
