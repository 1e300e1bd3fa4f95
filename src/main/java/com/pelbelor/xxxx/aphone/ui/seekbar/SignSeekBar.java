/*
 * Adapts SeekBar's change listener to a three-method callback. Each progress change is forwarded
 * as it comes. On touch release, getProgressOnActionUp is called first, then onStopTrackingTouch
 * with fromUser true. The float progress handed over is always the int progress widened, so no
 * fractions are reported.
 */
package com.pelbelor.xxxx.aphone.ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A seek bar that reports its progress to one listener, also when the finger is lifted. */
public class SignSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void onStopTrackingTouch(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest whole step, e.g. 2.5 becomes 3 and 2.4 becomes 2.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /**
     * Replaces any listener set earlier through setOnSeekBarChangeListener; listener must be
     * non-null, since every event calls it directly.
     */
    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SignSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.getProgressOnActionUp(SignSeekBar.this, getProgress(), getProgress());
                listener.onStopTrackingTouch(SignSeekBar.this, getProgress(), getProgress(), true);
            }
        });
    }
}
