/*
 * setAdapter replaces all children with one view per adapter item, built in order. Later changes
 * to the data show only after setAdapter is called again.
 */
package com.pelbelor.xxxx.aphone.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** A FlowLayout that shows the views of its TagAdapter. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Views added without params get wrap-content margin params from FlowLayout.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
