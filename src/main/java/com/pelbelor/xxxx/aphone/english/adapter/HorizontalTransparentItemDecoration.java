/*
 * Adds a left inset before every item except the first, so gaps fall only between items.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A transparent gap of space pixels between the items of a horizontal list. */
public class HorizontalTransparentItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public HorizontalTransparentItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset. With space 8, items 1 and 2 each start 8 pixels after the
        // item before them.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
