/*
 * Draws a bitmap as a doodle item scaled to a given width while keeping the bitmap's aspect ratio.
 * updateBounds computes the item box and the source and destination rectangles that drawContent
 * uses. setBitmap swaps the image, re-centers the item from its location, refreshes the bounds and
 * calls notifyChanged.
 */
package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 *
 * 位图涂鸦项
 *
 */
public class DoodleBitmap extends DoodleShape2 {

    
    private Bitmap bitmap;

    private Rect boundsRect = new Rect();

    private Rect srcRect = new Rect();

    private Rect dstRect = new Rect();

    public DoodleBitmap(p3.Doodle doodle, Bitmap bitmap, float size, float x, float y) {

        // The item starts counter-rotated by the doodle's current rotation.
        super(doodle, -doodle.getDoodleRotation(), x, y);
        setPen(DoodlePen.BITMAP);

        setCenterX(x);
        setCenterY(y);
        this.bitmap = bitmap;
        setSize(size);

        moveTo(x, y);
    }

    @Override
    public void updateBounds(Rect rect) {
        // Without a bitmap, the rectangles keep their previous values.
        if(bitmap == null) {
            return;
        }
        float size = getSize();
        // Height follows the aspect ratio: size 200 on a 400×300 bitmap gives a 200×150 box.
        rect.set(0, 0, (int)size, (int)(size * bitmap.getHeight() / bitmap.getWidth()));
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dstRect.set(0, 0, (int)size, (int)(size * bitmap.getHeight()) / bitmap.getWidth());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置位图，同时改变其大小，以适应位图
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateBounds(boundsRect);
        // The center is placed half the new box size from the location, so the box grows from its
        // top-left corner.
        setCenterX(getLocation().x + boundsRect.width()/2);
        setCenterY(getLocation().y + boundsRect.height()/2);
        refreshBounds(getBounds());
        notifyChanged();
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }
}
