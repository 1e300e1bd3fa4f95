/*
 * Reads the WordInfoEnglishEntity passed at start, titles the page with its word and writes each
 * meaning as part of speech followed by text, one meaning per line.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.os.Bundle;

import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

/**
 * An English dictionary entry: the word and its meanings.
 */
public class DictionarySearchEnglishResultActivity extends SimplePageActivity {
    private static final String KEY_WORD = "KEY_WORD";

    public static void start(Context context, WordInfoEnglishEntity word) {
        context.startActivity(pageIntent(context, DictionarySearchEnglishResultActivity.class).putExtra(KEY_WORD, word));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngWordInfo info = ((WordInfoEnglishEntity) getIntent().getSerializableExtra(KEY_WORD)).word_info;
        setPageTitle(info.word);
        StringBuilder meanings = new StringBuilder();
        // With no meanings the content is simply empty. Each meaning adds one line: pos "n." with
        // meaning "苹果" becomes "n. 苹果\n", so the text ends with a newline.
        if (info.meanings != null) {
            for (EngWordInfo.Meaning meaning : info.meanings) {
                meanings.append(meaning.pos).append(' ').append(meaning.meaning).append('\n');
            }
        }
        setPageContent(meanings);
    }
}
