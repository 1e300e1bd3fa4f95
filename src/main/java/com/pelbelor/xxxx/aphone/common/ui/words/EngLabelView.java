/*
 * Shows a word's user tags under a section title. Each setData call rebuilds the content: the
 * title, then one flexbox that wraps the tag chips onto new rows as width runs out. setData
 * returns the view so the call can be chained when adding it.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.pelbelor.xxxx.aphone.R;

import java.util.List;

/**
 * 单词的标签：用户给这条记录打的标签，逐个显示为小标签。
 */
public class EngLabelView extends LinearLayout {

    public EngLabelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp padding on the sides and half of it at top and bottom. At density 2.0 that is 32
        // px and 16 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
    }

    public EngLabelView setData(List<String> tags) {
        // Clearing first keeps repeated calls from stacking sections.
        removeAllViews();
        addView(WordViewStyle.title(getContext(), getContext().getString(R.string.word_label_title)));
        FlexboxLayout flexbox = new FlexboxLayout(getContext());
        flexbox.setFlexWrap(FlexWrap.WRAP);
        // Each chip gets twice this 6 dp inside horizontally, half of it vertically, and a 6 dp
        // margin at the top and right. An empty list leaves only the title.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView label = WordViewStyle.line(getContext(), tag, WordViewStyle.COLOR_WORD, 13);
            label.setBackgroundResource(R.drawable.bg_eye_tip);
            label.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, pad, pad, 0);
            flexbox.addView(label, params);
        }
        addView(flexbox);
        return this;
    }
}
