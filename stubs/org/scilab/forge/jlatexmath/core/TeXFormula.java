// Stand-in for JLaTeXMath for Android's org.scilab.forge.jlatexmath.core.TeXFormula.
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A formula in LaTeX, laid out as far as the app's questions go: characters, {groups} and
 * \frac{numerator}{denominator} (its parts a size smaller, over and under a bar on the maths axis).
 * Another command shows as it is written.
 */
public class TeXFormula {
    private final String latex;

    public TeXFormula(String latex) {
        this.latex = latex == null ? "" : latex;
    }

    /** The formula laid out at size (the text size, in pixels); style is TeXConstants.STYLE_DISPLAY. */
    public TeXIcon createTeXIcon(int style, float size) {
        return new TeXIcon(row(latex, new int[]{0}, size, false));
    }

    /** The boxes from at up to the end, or past the closing brace of a group. */
    private static Box row(String source, int[] at, float size, boolean group) {
        List<Box> boxes = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        while (at[0] < source.length()) {
            char c = source.charAt(at[0]);
            if (c == '}' && group) {
                at[0]++;
                break;
            }
            if (c == '{' || source.startsWith("\\frac", at[0])) {
                if (text.length() > 0) {
                    boxes.add(new Text(text.toString(), size));
                    text.setLength(0);
                }
                if (c == '{') {
                    at[0]++;
                    boxes.add(row(source, at, size, true));
                } else {
                    at[0] += "\\frac".length();
                    Box numerator = argument(source, at, size * 0.8f);
                    boxes.add(new Fraction(numerator, argument(source, at, size * 0.8f), size));
                }
            } else {
                text.append(c);
                at[0]++;
            }
        }
        if (text.length() > 0) {
            boxes.add(new Text(text.toString(), size));
        }
        return boxes.size() == 1 ? boxes.get(0) : new Row(boxes);
    }

    /** A command's argument: a {group} or one character. */
    private static Box argument(String source, int[] at, float size) {
        while (at[0] < source.length() && source.charAt(at[0]) == ' ') {
            at[0]++;
        }
        if (at[0] >= source.length()) {
            return new Row(new ArrayList<Box>());
        }
        if (source.charAt(at[0]) == '{') {
            at[0]++;
            return row(source, at, size, true);
        }
        at[0]++;
        return new Text(source.substring(at[0] - 1, at[0]), size);
    }

    /** A laid-out part: its width, its height above the baseline and its depth under it. */
    abstract static class Box {
        float width;
        float height;
        float depth;

        abstract void draw(Canvas canvas, Paint paint, float x, float baseline);
    }

    private static class Text extends Box {
        private final String text;
        private final float size;

        Text(String text, float size) {
            this.text = text;
            this.size = size;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            width = paint.measureText(text);
            height = -metrics.ascent;
            depth = metrics.descent;
        }

        @Override
        void draw(Canvas canvas, Paint paint, float x, float baseline) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(size);
            canvas.drawText(text, x, baseline, paint);
        }
    }

    private static class Row extends Box {
        private final List<Box> boxes;

        Row(List<Box> boxes) {
            this.boxes = boxes;
            for (Box box : boxes) {
                width += box.width;
                height = Math.max(height, box.height);
                depth = Math.max(depth, box.depth);
            }
        }

        @Override
        void draw(Canvas canvas, Paint paint, float x, float baseline) {
            for (Box box : boxes) {
                box.draw(canvas, paint, x, baseline);
                x += box.width;
            }
        }
    }

    private static class Fraction extends Box {
        private final Box numerator;
        private final Box denominator;
        /** The bar's height over the baseline (the middle of a plus or minus sign), its thickness, the gaps. */
        private final float axis;
        private final float bar;
        private final float gap;

        Fraction(Box numerator, Box denominator, float size) {
            this.numerator = numerator;
            this.denominator = denominator;
            axis = size * 0.3f;
            bar = Math.max(1f, size * 0.06f);
            gap = size * 0.1f;
            width = Math.max(numerator.width, denominator.width) + 2 * gap;
            height = axis + bar / 2 + gap + numerator.depth + numerator.height;
            depth = bar / 2 + gap + denominator.height + denominator.depth - axis;
        }

        @Override
        void draw(Canvas canvas, Paint paint, float x, float baseline) {
            float line = baseline - axis;
            numerator.draw(canvas, paint, x + (width - numerator.width) / 2, line - bar / 2 - gap - numerator.depth);
            denominator.draw(canvas, paint, x + (width - denominator.width) / 2, line + bar / 2 + gap + denominator.height);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x + gap / 2, line - bar / 2, x + width - gap / 2, line + bar / 2, paint);
        }
    }
}
