// Stand-in for JLaTeXMath for Android's org.scilab.forge.jlatexmath.core.TeXIcon.
package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A laid-out formula (TeXFormula.createTeXIcon), painted in its foreground colour.
 */
public class TeXIcon {
    private final TeXFormula.Box box;
    private int foreground = Color.BLACK;

    TeXIcon(TeXFormula.Box box) {
        this.box = box;
    }

    public void setForeground(int color) {
        foreground = color;
    }

    public int getIconWidth() {
        return (int) Math.ceil(box.width);
    }

    /** The whole height, over and under the baseline. */
    public int getIconHeight() {
        return (int) Math.ceil(box.height + box.depth);
    }

    /** The part under the baseline. */
    public int getIconDepth() {
        return (int) Math.ceil(box.depth);
    }

    /** Paints the formula with its top left corner at x, y. */
    public void paintIcon(Canvas canvas, int x, int y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(foreground);
        box.draw(canvas, paint, x, y + getIconHeight() - getIconDepth());
    }
}
