/*
 * RecyclerView whose user scrolling can be locked and which reports scroll state to a
 * ReboundListener. The start of a drag calls onRebounding, and when scrolling stops, the first
 * visible item's position goes to onReboundFinish.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The sentence list of the dubbing: a scroll tells the listener, and where it settles the first shown sentence is chosen; scrolling can be locked. */
public class DubbingRecyclerView extends RecyclerView {

    public interface ReboundListener {
        void onReboundFinish(int position);

        void onRebounding();
    }

    private ReboundListener reboundListener;
    private boolean canScroll = true;

    public DubbingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReboundListener(ReboundListener listener) {
        reboundListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When scrolling is locked, super is never called, so touches are neither intercepted nor
        // handled and pass on to the children or the parent.
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canScroll && super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (reboundListener == null) {
            return;
        }
        // Only the drag start and the idle state are reported; settling after a fling passes
        // silently until it ends in idle.
        if (state == SCROLL_STATE_DRAGGING) {
            reboundListener.onRebounding();
        } else if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            // NO_POSITION comes back when no item is shown, for example with an empty list, and is
            // not reported.
            if (first != NO_POSITION) {
                reboundListener.onReboundFinish(first);
            }
        }
    }
}
