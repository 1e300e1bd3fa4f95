/*
 * Parses the evaluation JSON and walks its words in order. Each word is found in the text,
 * ignoring case, starting just after the previous match. The match gets a colour chosen from the
 * word's score, and the view then shows the text.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.PCLine;
import com.pelbelor.xxxx.aphone.entity.PCResult;

import zhl.common.utils.JsonHp;

/** Colours each word of an evaluated text by its score (good, fair, poor) and shows it in view. */
public class RhymeHighlighter {

    public static void highlight(Spannable text, String json, TextView view) {
        PCResult result = JsonHp.getGson().fromJson(json, PCResult.class);
        String lower = text.toString().toLowerCase();
        // The search start only moves forward, so a word that appears twice colours its next
        // occurrence rather than the first one again.
        int from = 0;
        // A null result or a null list of lines skips all colouring, but the text is still set on
        // the view.
        for (int i = 0; result != null && result.lines != null && i < result.lines.size(); i++) {
            for (PCLine.Word word : result.lines.get(i).words) {
                int start = lower.indexOf(word.text.toLowerCase(), from);
                if (start < 0) {
                    continue;
                }
                from = start + word.text.length();
                // Example scores: 85 gives good, 70 fair, 59 poor.
                int color = word.score >= 80 ? R.color.rhyme_good : word.score >= 60 ? R.color.rhyme_fair : R.color.rhyme_poor;
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), color)), start, from,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
    }
}
