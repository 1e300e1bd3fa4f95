/*
 * Shows a picture with a crop frame kept as fractions of the picture, 0 to 1 on each axis, so the
 * frame stays put when the view is scaled. Touches reach the frame through the image matrix:
 * onTouchEvent picks the edges near the finger on ACTION_DOWN, and moveFrame shifts them on each
 * ACTION_MOVE. onDraw shades everything outside frameOnView. getCroppedImage turns the fractions
 * into pixel bounds of sourceBitmap, and applyCrop swaps that result in as the new picture.
 */
package com.pelbelor.xxxx.aphone.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可裁剪的图片：图片上一个裁剪框（拖动边缘调整、拖动框内移动），getCroppedImage 取框内的图片，
 * applyCrop 把图片换成裁剪结果。框以图片的比例记录，新图片时恢复为整张（setRecordLastCrop(true) 时保留）。
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Left, top, right and bottom as fractions of the picture's width and height; 0,0,1,1 is the
     * whole picture.
     */
    private final RectF frame = new RectF(0, 0, 1, 1);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private boolean enableCrop = true;
    private boolean recordLastCrop;
    /**
     * Bits of the edges being dragged: 1 is left, 2 top, 4 right and 8 bottom; 15 moves the whole
     * frame.
     */
    private int dragEdges;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        border.setColor(Color.WHITE);
        shade.setColor(0x88000000);
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        invalidate();
    }

    public void setRecordLastCrop(boolean recordLastCrop) {
        this.recordLastCrop = recordLastCrop;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers a call from the superclass constructor, which runs before this
        // class's field initializers have assigned frame.
        if (!recordLastCrop && frame != null) {
            frame.set(0, 0, 1, 1);
        }
    }

    /** The picture inside the frame, in the image's own pixels; null without a picture. */
    public Bitmap getCroppedImage() {
        Bitmap source = sourceBitmap();
        if (source == null) {
            return null;
        }
        int left = Math.round(frame.left * source.getWidth());
        int top = Math.round(frame.top * source.getHeight());
        // Each side is at least one pixel. With a 400 x 200 picture and a frame from 0.25 to 0.75,
        // left 100 and top 50 give width 300 - 100 = 200 and height 150 - 50 = 100, and both are
        // then clamped so the area stays inside the picture.
        int width = Math.max(1, Math.round(frame.right * source.getWidth()) - left);
        int height = Math.max(1, Math.round(frame.bottom * source.getHeight()) - top);
        return Bitmap.createBitmap(source, left, top, Math.min(width, source.getWidth() - left), Math.min(height, source.getHeight() - top));
    }

    /** Replaces the picture by what the frame holds; the frame then holds all of it. */
    public void applyCrop() {
        Bitmap cropped = getCroppedImage();
        if (cropped != null) {
            boolean record = recordLastCrop;
            // Cleared so that setImageDrawable resets the frame to the whole new picture, then
            // restored.
            recordLastCrop = false;
            setImageBitmap(cropped);
            recordLastCrop = record;
        }
    }

    private Bitmap sourceBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // Any other drawable is rendered once into a new bitmap at its intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The frame on the screen: the image's rectangle through the image matrix. */
    private RectF frameOnView() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(frame.left * drawable.getIntrinsicWidth(), frame.top * drawable.getIntrinsicHeight(),
                frame.right * drawable.getIntrinsicWidth(), frame.bottom * drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        // The image matrix maps into the content area, so the padding is added to reach view
        // coordinates.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!enableCrop || getDrawable() == null) {
            return;
        }
        RectF rect = frameOnView();
        // Four bands shade the view above, below, left and right of the frame, leaving the frame
        // itself clear.
        canvas.drawRect(0, 0, getWidth(), rect.top, shade);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, shade);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, shade);
        canvas.drawRect(rect, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableCrop || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = frameOnView();
                float slop = 24 * getResources().getDisplayMetrics().density;
                // A corner sets two bits, such as left plus top = 3. A touch inside the frame but
                // far from every edge moves the whole frame. A touch outside it sets no bits, so
                // the moves that follow change nothing.
                dragEdges = (Math.abs(x - rect.left) < slop ? 1 : 0) | (Math.abs(y - rect.top) < slop ? 2 : 0)
                        | (Math.abs(x - rect.right) < slop ? 4 : 0) | (Math.abs(y - rect.bottom) < slop ? 8 : 0);
                if (dragEdges == 0 && rect.contains(x, y)) {
                    dragEdges = 15;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveFrame(x - lastX, y - lastY);
                break;
            default:
                break;
        }
        // Kept after every event so that each move is measured from the previous one.
        lastX = x;
        lastY = y;
        // The gesture is always claimed so that the move events that follow reach this view.
        return true;
    }

    /** Moves the dragged edges (all four: the whole frame) by a distance on the screen. */
    private void moveFrame(float dx, float dy) {
        Matrix matrix = getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        Drawable drawable = getDrawable();
        // Converts a screen distance to a frame fraction: with a matrix scale of 2 and a picture
        // 500 px wide, dx 10 gives 10 / 2 / 500 = 0.01.
        float fx = dx / values[Matrix.MSCALE_X] / drawable.getIntrinsicWidth();
        float fy = dy / values[Matrix.MSCALE_Y] / drawable.getIntrinsicHeight();
        if (dragEdges == 15) {
            // The shift is clamped so the whole frame stays within 0..1 without changing size.
            fx = Math.max(-frame.left, Math.min(1 - frame.right, fx));
            fy = Math.max(-frame.top, Math.min(1 - frame.bottom, fy));
            frame.offset(fx, fy);
        } else {
            // Edges stay at least a tenth of the picture apart and within 0..1.
            float min = 0.1f;
            if ((dragEdges & 1) != 0) frame.left = Math.max(0, Math.min(frame.right - min, frame.left + fx));
            if ((dragEdges & 2) != 0) frame.top = Math.max(0, Math.min(frame.bottom - min, frame.top + fy));
            if ((dragEdges & 4) != 0) frame.right = Math.min(1, Math.max(frame.left + min, frame.right + fx));
            if ((dragEdges & 8) != 0) frame.bottom = Math.min(1, Math.max(frame.top + min, frame.bottom + fy));
        }
        invalidate();
    }
}
