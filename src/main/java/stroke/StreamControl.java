package stroke;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * One pen of a live board (a canvas of width x height): its paint and the path of the stroke being
 * drawn. An eraser paints with CLEAR, so it wipes the strokes under it.
 */
public class StreamControl {

    private final int width;
    private final int height;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean empty = true;

    public StreamControl(int width, int height) {
        this.width = width;
        this.height = height;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3);
    }

    public void setEraser(boolean eraser) {
        paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    /** Starts a new stroke. */
    public void beginPath() {
        path.reset();
        empty = true;
    }

    /** Adds a point to the stroke (kept on the canvas). */
    public void addPoint(float x, float y, float force) {
        x = Math.max(0, Math.min(width, x));
        y = Math.max(0, Math.min(height, y));
        if (empty) {
            path.moveTo(x, y);
            // a lone point still shows as a dot
            path.lineTo(x, y);
            empty = false;
        } else {
            path.lineTo(x, y);
        }
    }

    /** Adds a point of a stroke replayed at once (drawn when the stroke ends). */
    public void appendPoint(float x, float y, float force) {
        addPoint(x, y, force);
    }

    public void endPath() {
        empty = true;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
