/*
 * Custom view whose onDraw paints an optional icon inset from the edges and, unless style is -1, a
 * stroked arc. The arc starts at the top and sweeps 360 times progress degrees. Each setter
 * changes the paint, inset or style and then redraws, and sizes given in dp are multiplied by the
 * screen density.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A round play button: an icon inside a ring that fills clockwise with the played part. Style -1
 * shows the icon alone, 0 the icon and the ring.
 */
public class ProgressArc extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private Drawable foreground;
    private int style = -1;
    /**
     * Extra gap in pixels between the ring's stroke and the icon.
     */
    private float interval;
    private float progress;

    public ProgressArc(Context context) {
        this(context, null);
    }

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF2E9E4F);
        paint.setStrokeWidth(dp(2));
    }

    public void setForegroundResource(int resId) {
        foreground = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setIntervalDP(int dp) {
        interval = dp(dp);
        invalidate();
    }

    public void setLineWidthDP(int dp) {
        paint.setStrokeWidth(dp(dp));
        invalidate();
    }

    /** The played part (0 to 1); now redraws at once (UI thread), else on the next frame (any thread). */
    public void setProgress(float progress, boolean now) {
        this.progress = progress;
        if (now) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // The stroke is centred on its path, so the rect is inset by half the stroke width; a 6 px
        // stroke on a 100 px view gives a rect from 3 to 97, so the line just meets the edges.
        ring.set(half, half, getWidth() - half, getHeight() - half);
        if (foreground != null) {
            // The icon sits inside the full stroke width plus the interval, truncated to int; a 6
            // px stroke with a 4 px interval puts it 10 px in from every side.
            int inset = (int) (paint.getStrokeWidth() + interval);
            foreground.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            foreground.draw(canvas);
        }
        if (style != -1) {
            // An angle of -90 degrees starts at the top, so progress 0.25 sweeps 90 degrees to the
            // three o'clock point.
            canvas.drawArc(ring, -90, 360 * progress, false, paint);
        }
    }

    private float dp(int dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public void setIntervalPX(int px) {
        interval = px;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
