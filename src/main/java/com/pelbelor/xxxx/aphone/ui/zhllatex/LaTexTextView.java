package com.pelbelor.xxxx.aphone.ui.zhllatex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows a text whose inline formulas are written ${...}$; here a formula shows as its source.
 */
public class LaTexTextView extends AppCompatTextView {

    public LaTexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkeColor(int color) {
        setTextColor(color);
    }

    public void setLinketext(String text) {
        setText(text == null ? "" : text.replace("${", "").replace("}$", ""));
    }

    /** Shows the formula and reports its drawn width (with padding) to callback under viewId. */
    public void setLatexText(String content, LaTexCallback callback, int viewId) {
        setLinketext(content);
        int width = (int) Math.ceil(getPaint().measureText(getText().toString()));
        callback.onCallBack(viewId, width + getPaddingLeft() + getPaddingRight());
    }
}
