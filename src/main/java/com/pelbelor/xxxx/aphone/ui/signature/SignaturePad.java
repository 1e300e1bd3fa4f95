package com.pelbelor.xxxx.aphone.ui.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pad the user writes on with a finger. It draws the strokes and keeps their points for a
 * recogniser: x, y pairs, each stroke ended by -1, -1 (as an array or as comma-separated text).
 */
public class SignaturePad extends View {

    public interface SignatureListener {
        void onStartSigning();

        void onClear();

        void onSigned();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Short> points = new ArrayList<>();
    private SignatureListener listener;
    /** Whether each point is told as it comes (else a stroke is told when it ends). */
    private boolean realTime = true;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public void setOnSignedListener(SignatureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartSigning();
                }
                path.moveTo(x, y);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                addPoint(x, y);
                if (realTime && listener != null) {
                    listener.onSigned();
                }
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                addPoint(x, y);
                points.add((short) -1);
                points.add((short) -1);
                if (listener != null) {
                    listener.onSigned();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                points.add((short) -1);
                points.add((short) -1);
                if (listener != null) {
                    listener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        points.add((short) Math.max(0, x));
        points.add((short) Math.max(0, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public short[] getPointArr() {
        short[] arr = new short[points.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = points.get(i);
        }
        return arr;
    }

    /** The points as comma-separated text, empty when nothing is written. */
    public String getPointString() {
        StringBuilder text = new StringBuilder();
        for (Short point : points) {
            text.append(text.length() == 0 ? "" : ",").append(point);
        }
        return text.toString();
    }

    /** The writing as a picture: on a transparent ground, or else on white. */
    public Bitmap getSignatureBitmap(boolean transparent) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** Wipes the writing (as the clear button does) and tells the listener. */
    public void clear() {
        reset();
        if (listener != null) {
            listener.onClear();
        }
    }

    /** Wipes the writing for the next word. */
    public void reset() {
        path.reset();
        points.clear();
        invalidate();
    }
}
