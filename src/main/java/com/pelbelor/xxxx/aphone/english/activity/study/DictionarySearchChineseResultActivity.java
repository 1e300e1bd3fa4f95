/*
 * Reads the WordInfoChineseEntity passed at start and shows the character of its word_info as the
 * title, with the pinyin and explanation below.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;

/**
 * A Chinese dictionary entry: the character, its pinyin and its meaning.
 */
public class DictionarySearchChineseResultActivity extends SimplePageActivity {
    private static final String KEY_WORD = "KEY_WORD";

    public static void start(Context context, WordInfoChineseEntity word) {
        context.startActivity(pageIntent(context, DictionarySearchChineseResultActivity.class).putExtra(KEY_WORD, word));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WordInfoChineseEntity.WordInfo info = ((WordInfoChineseEntity) getIntent().getSerializableExtra(KEY_WORD)).word_info;
        setPageTitle(info.character);
        // Pinyin goes on the first line and the explanation on the next, for example "hǎo\ngood".
        setPageContent(info.pinyin + "\n" + info.explain);
    }
}
