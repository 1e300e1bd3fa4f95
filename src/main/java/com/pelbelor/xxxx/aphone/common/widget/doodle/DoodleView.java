/*
 * Holds the original picture and an ordered list of drawn items, and renders them by copying the
 * picture and drawing every item onto the copy in list order. onSizeChanged fits the picture into
 * the view and sets the scale and offset that toPictureX and toPictureY invert for the touch
 * detector. The touch detector adds items through addItem. undo and redo move items between the
 * item list and a redo stack. New items copy the pen, colour and size held here.
 */
package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import p3.Doodle;
import p3.DoodleAction;
import p3.DoodlePaint;
import p3.PenType;
import p3.ShapeType;

/**
 * A doodle over a picture: shows the picture fitted in the view with its items drawn on it, and,
 * while editable, hands the touches to its touch detector (which draws new lines). Items are undone
 * into a redo list; a new item empties that list. getDoodleBitmap gives the picture with its items.
 * The callback's onReady comes once the view has its size.
 */
public class DoodleView extends View implements Doodle {
    private final Bitmap bitmap;
    private final DoodleCallback callback;
    /**
     * Drawing order: later items are painted over earlier ones, and the selector searches from the
     * end.
     */
    private final List<DoodleAction> items = new ArrayList<>();
    /**
     * Undone items; the last one is the most recently undone and the first to come back.
     */
    private final List<DoodleAction> redoItems = new ArrayList<>();
    private PenType pen = DoodlePen.BRUSH;
    private ShapeType shape = DoodleShape.HAND_WRITE;
    private DoodlePaint color = new DoodleColor(Color.RED);
    private float size = 10;
    private boolean editMode;
    private boolean editable = true;
    private boolean drawableOutside = true;
    private float zoomerScale;
    private float minScale;
    private float maxScale;
    private DoodleTouchDetector touchDetector;
    private boolean ready;
    /** The picture on the screen: its scale and its top-left. */
    private float scale = 1;
    private float left;
    private float top;

    public DoodleView(Context context, Bitmap bitmap, boolean editMode, DoodleCallback callback) {
        super(context);
        this.bitmap = bitmap;
        this.editMode = editMode;
        this.callback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the picture inside the view, centred: a 1000 x 500 picture in a 500 x 500 view gets
        // scale 0.5, left 0 and top (500 - 250) / 2 = 125.
        scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        left = (w - bitmap.getWidth() * scale) / 2;
        top = (h - bitmap.getHeight() * scale) / 2;
        // onReady runs once, on the first non-empty size; later size changes only refit the
        // picture.
        if (!ready && w > 0 && h > 0) {
            ready = true;
            callback.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        // The full composite is rebuilt on each draw, so added, undone or redone items show after
        // invalidate.
        canvas.drawBitmap(getDoodleBitmap(), 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the detector only while the view is editable and once a detector has been
        // set.
        if (!editable || touchDetector == null) {
            return super.onTouchEvent(event);
        }
        return touchDetector.onTouchEvent(this, event);
    }

    /** The picture with the items drawn on it. */
    public Bitmap getDoodleBitmap() {
        // A mutable copy takes the drawing, so an eraser's cleared pixels do not reach the
        // original picture.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (DoodleAction item : items) {
            item.draw(canvas);
        }
        return result;
    }

    public void addItem(DoodleAction item) {
        items.add(item);
        // A new item ends the redo history.
        redoItems.clear();
        invalidate();
    }

    @Override
    public boolean undo() {
        if (items.isEmpty()) {
            return false;
        }
        redoItems.add(items.remove(items.size() - 1));
        invalidate();
        return true;
    }

    @Override
    public boolean redo(int count) {
        int redone = 0;
        // Stops early when the redo stack runs out; returns true only when at least one item came
        // back.
        for (; redone < count && !redoItems.isEmpty(); redone++) {
            items.add(redoItems.remove(redoItems.size() - 1));
        }
        invalidate();
        return redone > 0;
    }

    /** Takes all items off, with nothing left to redo. */
    public void clear() {
        items.clear();
        redoItems.clear();
        invalidate();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    List<DoodleAction> getItems() {
        return items;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector touchDetector) {
        this.touchDetector = touchDetector;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    float toPictureX(float x) {
        // Inverse of the fit: with left 0 and scale 0.5, screen x 300 is picture x 600.
        return (x - left) / scale;
    }

    float toPictureY(float y) {
        return (y - top) / scale;
    }

    boolean isInPicture(float x, float y) {
        // Points on the picture's edges count as inside.
        return x >= 0 && y >= 0 && x <= bitmap.getWidth() && y <= bitmap.getHeight();
    }

    boolean isDrawableOutside() {
        return drawableOutside;
    }

    @Override
    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    @Override
    public void setColor(DoodlePaint color) {
        this.color = color;
    }

    @Override
    public DoodlePaint getColor() {
        return color;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize() {
        return size;
    }

    @Override
    public void setPen(PenType pen) {
        this.pen = pen;
    }

    @Override
    public PenType getPen() {
        return pen;
    }

    @Override
    public void setShape(ShapeType shape) {
        this.shape = shape;
    }

    @Override
    public void setZoomerScale(float zoomerScale) {
        this.zoomerScale = zoomerScale;
    }

    @Override
    public float getUnitSize() {
        // Picture pixels per screen pixel: 2 when the picture is shown at half size.
        return 1 / scale;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** The picture is not turned. */
    @Override
    public int getDoodleRotation() {
        return 0;
    }
}
