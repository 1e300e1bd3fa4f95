/*
 * Lists common phrases under a section title. Each phrase has the word coloured, and its meaning
 * follows below. Each setData call rebuilds the content and returns the view for chaining.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.util.List;

/**
 * 常用短语：短语（其中的单词高亮）和意思。
 */
public class PhraseView extends LinearLayout {

    public PhraseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public PhraseView setData(List<EngWordInfo.Phrase> list, String word) {
        removeAllViews();
        addView(WordViewStyle.title(getContext(), getContext().getString(R.string.word_phrase_title)));
        for (EngWordInfo.Phrase item : list) {
            // highlight colours every case-insensitive occurrence of word in the phrase. A null
            // phrase becomes an empty line.
            addView(WordViewStyle.line(getContext(), WordViewStyle.highlight(item.phrase, word), WordViewStyle.COLOR_TITLE, 15));
            // The meaning line is added only when it is non-empty, so a phrase may take one line
            // or two.
            if (!TextUtils.isEmpty(item.meaning)) {
                addView(WordViewStyle.line(getContext(), item.meaning, WordViewStyle.COLOR_BODY, 14));
            }
        }
        return this;
    }
}
