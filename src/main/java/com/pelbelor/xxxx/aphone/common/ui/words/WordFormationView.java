/*
 * Lists word-formation entries under a section title. Each entry is a green name line, followed by
 * its explanation when it has one. Each setData call rebuilds the content from scratch and returns
 * the view for chaining.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.util.List;

/**
 * 词汇构成：每条为构成部分和说明。
 */
public class WordFormationView extends LinearLayout {

    public WordFormationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public WordFormationView setData(List<EngWordInfo.WordFormation> list) {
        removeAllViews();
        addView(WordViewStyle.title(getContext(), getContext().getString(R.string.word_formation_title)));
        for (EngWordInfo.WordFormation item : list) {
            // The name is always added. The explanation below is skipped when it is empty, so an
            // entry takes one or two lines.
            addView(WordViewStyle.line(getContext(), item.name, WordViewStyle.COLOR_WORD, 15));
            if (!TextUtils.isEmpty(item.content)) {
                addView(WordViewStyle.line(getContext(), item.content, WordViewStyle.COLOR_BODY, 14));
            }
        }
        return this;
    }
}
