package com.pelbelor.livelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The teacher's pen tip over a live board: a dot at the last point (board coordinates, shown fit
 * to the view as the board is), hollow while erasing.
 */
public class LivePencileView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x = -1;
    private float y = -1;

    public LivePencileView(Context context) {
        super(context);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        postInvalidate();
    }

    public void setEraserMode(boolean eraser) {
        paint.setStyle(eraser ? Paint.Style.STROKE : Paint.Style.FILL);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double boardWidth = LiveRecordPlayView.getOriginalWidth();
        double boardHeight = LiveRecordPlayView.getOriginalHight();
        if (x < 0 || boardWidth <= 0 || boardHeight <= 0) {
            return;
        }
        double scale = Math.min(getWidth() / boardWidth, getHeight() / boardHeight);
        float left = (float) ((getWidth() - boardWidth * scale) / 2);
        float top = (float) ((getHeight() - boardHeight * scale) / 2);
        canvas.drawCircle(left + (float) (x * scale), top + (float) (y * scale), 6, paint);
    }
}
