/*
 * Same-named input box for layouts; each constructor forwards unchanged to AppCompatEditText and
 * adds no behaviour of its own.
 */
package com.pelbelor.xxxx.aphone.ui.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 应用内统一使用的输入框控件，可在布局中直接使用。
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so removing it breaks use from XML.
     */
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
