/*
 * Passes every touch to a GestureDetector before the normal RecyclerView handling. Scrolling still
 * works, and a single tap also reaches the PageControlListener.
 */
package com.pelbelor.xxxx.aphone.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.util.PageControlListener;

/** A list laid over a courseware page: a tap on it (not on an item) goes to the PageControlListener. */
public class PPTRecyclerView extends RecyclerView {

    private PageControlListener pageControlListener;
    private final GestureDetector tapDetector;

    public PPTRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapUp fires when a finger lifts without a move or a long press. Its return value
        // does not affect the list, because the detector's result is ignored.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, the tap is simply dropped.
                if (pageControlListener != null) {
                    pageControlListener.onClick();
                }
                return true;
            }
        });
    }

    public PageControlListener getPageControlListener() {
        return pageControlListener;
    }

    public void setPageControlListener(PageControlListener pageControlListener) {
        this.pageControlListener = pageControlListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector only observes: super still gets every event, so tap detection never blocks
        // scrolling.
        tapDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
