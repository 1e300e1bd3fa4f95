package com.pelbelor.recite_article_lib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text being recited: its text is always spannable, so evaluated words can be coloured in it. */
public class SentenceTextView extends AppCompatTextView {

    public SentenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, BufferType.SPANNABLE);
    }
}
