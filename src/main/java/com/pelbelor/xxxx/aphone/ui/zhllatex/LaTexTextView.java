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
}
