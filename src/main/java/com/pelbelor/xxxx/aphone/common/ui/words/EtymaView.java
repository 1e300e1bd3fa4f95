/*
 * Lists etymology entries under a section title. Each setData call rebuilds the content from
 * scratch and returns the view for chaining.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.entity.words.EngWordInfo;

import java.util.List;

/**
 * 词源：每条为词源和说明。
 */
public class EtymaView extends LinearLayout {

    public EtymaView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public EtymaView setData(List<EngWordInfo.Etyma> list) {
        removeAllViews();
        addView(WordViewStyle.title(getContext(), getContext().getString(R.string.word_etyma_title)));
        for (EngWordInfo.Etyma item : list) {
            // Each name is a green 15 sp line. Its explanation follows in grey only when it is
            // non-empty, so an entry takes one line or two.
            addView(WordViewStyle.line(getContext(), item.name, WordViewStyle.COLOR_WORD, 15));
            if (!TextUtils.isEmpty(item.content)) {
                addView(WordViewStyle.line(getContext(), item.content, WordViewStyle.COLOR_BODY, 14));
            }
        }
        return this;
    }
}
