// Stand-in for the XMarqueeView library's com.stx.xmarqueeview.XMarqueeView (not served).
package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical marquee: one row per adapter item, shown one at a time, the next every few seconds.
 */
public class XMarqueeView extends FrameLayout {

    private static final int FLIP_INTERVAL_MS = 5000;

    private final List<View> rows = new ArrayList<>();
    private int shown;
    private final Runnable flip = () -> show(shown + 1);

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(XMarqueeViewAdapter<?> adapter) {
        removeCallbacks(flip);
        rows.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View row = adapter.onCreateView(this);
            adapter.onBindView(this, row, i);
            rows.add(row);
        }
        show(0);
    }

    /** The row made for the item at the position. */
    public View getRow(int position) {
        return rows.get(position);
    }

    private void show(int index) {
        removeAllViews();
        if (rows.isEmpty()) {
            return;
        }
        shown = index % rows.size();
        addView(rows.get(shown));
        if (rows.size() > 1) {
            postDelayed(flip, FLIP_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
