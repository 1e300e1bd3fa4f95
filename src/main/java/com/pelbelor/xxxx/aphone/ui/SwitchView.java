package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelbelor.xxxx.aphone.R;

/**
 * An on/off switch showing "开" (green) or "关" (grey). A tap asks the listener to turn it on or
 * off; the listener decides with setOpened. Without a listener a tap turns it over.
 */
public class SwitchView extends AppCompatTextView {

    public interface OnStateChangedListener {
        void toggleToOn(android.view.View view);

        void toggleToOff(android.view.View view);
    }

    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setOpened(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        setText(opened ? "开" : "关");
        setBackgroundResource(opened ? R.drawable.bg_6ccd50_r3 : R.drawable.bg_c3c3c3_r3);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }
}
