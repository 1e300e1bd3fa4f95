/*
 * A plain AppCompatTextView: setContent only sets the text, and the class adds no expanding or
 * collapsing of its own.
 */
package com.pelbelor.xxxx.aphone.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows a book's introduction.
 */
public class ExpandTextView extends AppCompatTextView {

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        setText(content);
    }
}
