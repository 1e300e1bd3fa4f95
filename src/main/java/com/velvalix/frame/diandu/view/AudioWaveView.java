package com.velvalix.frame.diandu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording's wave: a row of bars around the middle, as high as the standard size (the volume) allows,
 * moving every 100 ms while animated.
 */
public class AudioWaveView extends View {
    private static final int BARS = 9;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            phase++;
            invalidate();
            postDelayed(this, 100);
        }
    };
    private int standardSize = 1;
    private int phase;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF9B29"));
    }

    public void startAnim() {
        removeCallbacks(tick);
        post(tick);
    }

    public void stopAnim() {
        removeCallbacks(tick);
        standardSize = 1;
        invalidate();
    }

    /** The bars' height in tenths of the view's height (1 to 10). */
    public void setStandardSize(int size) {
        standardSize = Math.max(1, Math.min(10, size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) BARS;
        for (int i = 0; i < BARS; i++) {
            float height = getHeight() * standardSize / 10f * (0.4f + 0.6f * (float) Math.abs(Math.sin((i + phase) * 0.7)));
            float top = (getHeight() - height) / 2;
            canvas.drawRect(i * step + step / 4, top, i * step + step * 3 / 4, top + height, paint);
        }
    }
}
