/*
 * Lists a word's meanings under a section title, one grey line per entry. Each setData call
 * rebuilds the content and returns the view for chaining.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.util.List;

/**
 * 释义：每条为词性和意思。
 */
public class MeaningView extends LinearLayout {

    public MeaningView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public MeaningView setData(List<EngWordInfo.Meaning> list) {
        removeAllViews();
        addView(WordViewStyle.title(getContext(), getContext().getString(R.string.word_meaning_title)));
        for (EngWordInfo.Meaning item : list) {
            // Part of speech and meaning share one line: pos "n." with meaning "book" gives "n.
            // book". An empty pos leaves only the meaning.
            String text = TextUtils.isEmpty(item.pos) ? item.meaning : item.pos + " " + item.meaning;
            addView(WordViewStyle.line(getContext(), text, WordViewStyle.COLOR_BODY, 15));
        }
        return this;
    }
}
