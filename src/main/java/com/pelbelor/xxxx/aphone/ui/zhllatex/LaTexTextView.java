/*
 * Turns text with ${...}$ formulas into a spanned string. setLinketext copies plain text as is and
 * writes a fallback for each formula, rewriting \frac{a}{b} as a/b. A FormulaSpan over that
 * fallback draws the JLaTeXMath rendering instead. setLatexText measures the result and reports
 * its width plus padding to the callback.
 */
package com.pelbelor.xxxx.aphone.ui.zhllatex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.scilab.forge.jlatexmath.core.TeXConstants;
import org.scilab.forge.jlatexmath.core.TeXFormula;
import org.scilab.forge.jlatexmath.core.TeXIcon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text whose inline formulas are written ${...}$: JLaTeXMath draws each formula (a fraction
 * as its numerator over its denominator); the text the view holds reads a fraction as a/b.
 */
public class LaTexTextView extends AppCompatTextView {
    /**
     * Non-greedy, so "${a}$ and ${b}$" yields two formulas, not one spanning both.
     */
    private static final Pattern FORMULA = Pattern.compile("\\$\\{(.*?)\\}\\$");
    /**
     * Parts may hold no braces, so one pass rewrites only the innermost fraction:
     * \frac{\frac{1}{2}}{3} becomes \frac{1/2}{3}.
     */
    private static final Pattern FRACTION = Pattern.compile("\\\\frac\\{([^{}]*)\\}\\{([^{}]*)\\}");

    public LaTexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkeColor(int color) {
        setTextColor(color);
    }

    public void setLinketext(String text) {
        String source = text == null ? "" : text;
        SpannableStringBuilder shown = new SpannableStringBuilder();
        Matcher formula = FORMULA.matcher(source);
        int last = 0;
        while (formula.find()) {
            shown.append(source, last, formula.start());
            int start = shown.length();
            // The fallback is what getText() returns, e.g. ${\frac{1}{2}}$ is held as 1/2, while
            // the span parses the original LaTeX.
            shown.append(FRACTION.matcher(formula.group(1)).replaceAll("$1/$2"));
            // SpannableStringBuilder rejects a zero-length exclusive span, so an empty ${} gets no
            // span.
            if (shown.length() > start) {
                shown.setSpan(new FormulaSpan(formula.group(1)), start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            last = formula.end();
        }
        shown.append(source, last, source.length());
        setText(shown);
    }

    /** Shows the formula and reports its drawn width (with padding) to callback under viewId. */
    public void setLatexText(String content, LaTexCallback callback, int viewId) {
        setLinketext(content);
        // Spans count by their getSize width here, so formulas are measured as drawn; the sum is
        // rounded up to whole pixels.
        int width = (int) Math.ceil(Layout.getDesiredWidth(getText(), getPaint()));
        callback.onCallBack(viewId, width + getPaddingLeft() + getPaddingRight());
    }

    /** A formula drawn in the text's size and colour, on the text's baseline. */
    private static class FormulaSpan extends ReplacementSpan {
        private final TeXFormula formula;
        /** The formula laid out in the text's size, made again only when that size changes. */
        private TeXIcon icon;
        private float iconSize;

        FormulaSpan(String latex) {
            formula = new TeXFormula(latex);
        }

        private TeXIcon icon(Paint paint) {
            if (icon == null || iconSize != paint.getTextSize()) {
                iconSize = paint.getTextSize();
                icon = formula.createTeXIcon(TeXConstants.STYLE_DISPLAY, iconSize);
            }
            // The colour is set again on every call, so a setTextColor change shows without
            // rebuilding the icon.
            icon.setForeground(paint.getColor());
            return icon;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            TeXIcon icon = icon(paint);
            if (fm != null) {
                paint.getFontMetricsInt(fm);
                // Ascent is negative upward: the icon reaches height minus depth above the
                // baseline, e.g. height 30 and depth 8 give an ascent of at most -22.
                fm.ascent = Math.min(fm.ascent, icon.getIconDepth() - icon.getIconHeight());
                fm.top = Math.min(fm.top, fm.ascent);
                fm.descent = Math.max(fm.descent, icon.getIconDepth());
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
            return icon.getIconWidth();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            TeXIcon icon = icon(paint);
            // y is the baseline; moving up by height minus depth puts the icon's own baseline on
            // it, as getSize assumed.
            icon.paintIcon(canvas, (int) x, y + icon.getIconDepth() - icon.getIconHeight());
        }
    }
}
