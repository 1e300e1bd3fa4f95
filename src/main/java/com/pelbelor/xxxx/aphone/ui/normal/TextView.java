/*
 * Same-named text control for layouts; each constructor forwards unchanged to AppCompatTextView
 * and adds no behaviour of its own.
 */
package com.pelbelor.xxxx.aphone.ui.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 应用内统一使用的文字控件，可在布局中直接使用。
 */
public class TextView extends AppCompatTextView {

    public TextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so removing it breaks use from XML.
     */
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
