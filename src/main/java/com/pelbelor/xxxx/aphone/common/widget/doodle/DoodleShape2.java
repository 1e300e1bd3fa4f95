package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import p3.Doodle;
import p3.DoodleItemListener;

/**
 * An item drawn in a box: the subclass's content (drawContent, within updateBounds' box) from the
 * item's location (the box's top-left), turned by its rotation around its centre.
 */
public abstract class DoodleShape2 extends DoodleItem {
    private final PointF location = new PointF();
    private final Rect bounds = new Rect();
    private final int rotation;
    private float centerX;
    private float centerY;

    /**
     * @param rotation degrees the item is turned
     * @param x        where the item's centre goes, in pixels of the picture
     */
    public DoodleShape2(Doodle doodle, int rotation, float x, float y) {
        super(doodle);
        this.rotation = rotation;
        centerX = x;
        centerY = y;
        location.set(x, y);
    }

    /** Sets the item's box (its size, from 0,0). */
    public abstract void updateBounds(Rect rect);

    /** Draws the item in its box. */
    public abstract void drawContent(Canvas canvas);

    public void setCenterX(float x) {
        centerX = x;
    }

    public void setCenterY(float y) {
        centerY = y;
    }

    /** The top-left of the item's box. */
    public PointF getLocation() {
        return location;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void refreshBounds(Rect rect) {
        updateBounds(rect);
    }

    /** Moves the item so that its centre is at x, y. */
    public void moveTo(float x, float y) {
        refreshBounds(bounds);
        setCenterX(x);
        setCenterY(y);
        location.set(x - bounds.width() / 2f, y - bounds.height() / 2f);
        notifyChanged();
    }

    public void notifyChanged() {
        notifyChanged(DoodleItemListener.CHANGE_LOCATION);
    }

    @Override
    public void setSize(float size) {
        super.setSize(size);
        refreshBounds(bounds);
    }

    @Override
    boolean contains(float x, float y) {
        return bounds.contains(Math.round(x - location.x), Math.round(y - location.y));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        canvas.translate(location.x, location.y);
        drawContent(canvas);
        canvas.restore();
    }
}
