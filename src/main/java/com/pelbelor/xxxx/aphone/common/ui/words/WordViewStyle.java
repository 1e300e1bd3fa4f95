/*
 * Static factories shared by the word sections. title makes a bold 17 sp heading, and line makes a
 * body text in a given colour and size. highlight colours each match of the word in COLOR_WORD.
 * Text sizes are in sp. Paddings are dp values multiplied by the screen density.
 */
package com.pelbelor.xxxx.aphone.common.ui.words;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * Texts shared by the word-detail sections: a section title, a body line, the word highlighted.
 */
final class WordViewStyle {
    /**
     * Colours are ARGB ints with full alpha, so they can go straight to setTextColor and
     * ForegroundColorSpan.
     */
    static final int COLOR_TITLE = 0xFF333333;
    static final int COLOR_BODY = 0xFF666666;
    static final int COLOR_WORD = 0xFF2BB673;

    private WordViewStyle() {
    }

    static TextView title(Context context, String text) {
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(COLOR_TITLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        title.setPadding(0, pad, 0, pad / 2);
        return title;
    }

    static TextView line(Context context, CharSequence text, int color, float sp) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(color);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        line.setPadding(0, pad, 0, pad);
        return line;
    }

    /** The text with every occurrence of the word (ignoring case) coloured. */
    static CharSequence highlight(String text, String word) {
        // A null text gives an empty line rather than the word "null".
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // A null or empty word returns the text uncoloured. This also stops an empty target from
        // matching at the same index forever in the loop below.
        if (TextUtils.isEmpty(word)) {
            return spannable;
        }
        // Matching runs on lower-cased copies so case is ignored, while the spans go on the
        // original text at the same indexes.
        String lower = text.toLowerCase(Locale.ROOT);
        String target = word.toLowerCase(Locale.ROOT);
        int index = lower.indexOf(target);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(COLOR_WORD), index, index + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap. "The book, Book" with
            // "book" colours 4–8 and 10–14, and "aaaa" with "aa" colours 0–2 and 2–4.
            index = lower.indexOf(target, index + target.length());
        }
        return spannable;
    }
}
