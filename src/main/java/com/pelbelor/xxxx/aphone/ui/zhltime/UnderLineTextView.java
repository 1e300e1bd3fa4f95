/*
 * Intercepts every setText and wraps the given text in a SpannableString with one UnderlineSpan
 * per range in lines. setLines affects only texts set afterwards, not the one already shown.
 */
package com.pelbelor.xxxx.aphone.ui.zhltime;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.List;

/** A text view that underlines the ranges set by setLines in each text it is given. */
public class UnderLineTextView extends TextView {
    private List<UnderLineOptions> lines;

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLines(List<UnderLineOptions> lines) {
        this.lines = lines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (lines != null && text != null) {
            SpannableString underlined = new SpannableString(text);
            for (UnderLineOptions line : lines) {
                // A range outside the text is skipped, e.g. end 10 on a 6-character text, so
                // ranges meant for a longer text do not throw.
                if (line.start >= 0 && line.end <= underlined.length()) {
                    underlined.setSpan(new UnderlineSpan(), line.start, line.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text = underlined;
        }
        super.setText(text, type);
    }
}
