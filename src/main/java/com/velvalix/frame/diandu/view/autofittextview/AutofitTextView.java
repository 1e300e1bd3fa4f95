/*
 * Shrinks the text in one-pixel steps while measuring until its one-line width fits the view's
 * lines, staying between 12sp and the size it was built with.
 */
package com.velvalix.frame.diandu.view.autofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that makes its text smaller (down to 12sp from the size it was given) until it fits its lines.
 */
public class AutofitTextView extends AppCompatTextView {
    private final float maxSize;
    private final float minSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each measure starts again from this size, so text that gets shorter grows back.
        maxSize = getTextSize();
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0 && getText() != null) {
            float size = maxSize;
            getPaint().setTextSize(size);
            // The text must fit 90% of the inner width times the line limit (at least one), e.g.
            // 200 px over 2 lines allows 360 px.
            while (size > minSize && getPaint().measureText(getText().toString()) > (float) width * Math.max(1, getMaxLines()) * 0.9f) {
                size--;
                getPaint().setTextSize(size);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
