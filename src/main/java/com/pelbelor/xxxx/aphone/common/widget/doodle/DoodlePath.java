package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import p3.Doodle;

/** A hand-written line: where the finger went, drawn round-ended at the item's size. */
class DoodlePath extends DoodleItem {
    private final Path path = new Path();
    private final Paint paint = new Paint();

    /** A line starting (as a dot) at x, y, in pixels of the picture. */
    DoodlePath(Doodle doodle, float x, float y) {
        super(doodle);
        path.moveTo(x, y);
        path.lineTo(x, y);
    }

    void lineTo(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        bounds.inset(-getSize() / 2, -getSize() / 2);
        return bounds.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getSize());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (getColor() != null) {
            getColor().config(this, paint);
        }
        // the eraser clears the picture's pixels under the line
        paint.setXfermode(getPen() == DoodlePen.ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(path, paint);
    }
}
