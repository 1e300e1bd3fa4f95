/*
 * Keeps a clear icon in the right compound-drawable slot while the field has focus and text,
 * updating it on every focus change and edit. A touch released over that icon's area empties the
 * text. Each edit is also reported to an optional listener, first as the new length and then as
 * the edited text.
 */
package com.pelbelor.xxxx.aphone.ui.normal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.pelbelor.xxxx.aphone.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

    /** Edits of the text: its new length on every change, then the text after the change. */
    public interface TextChangedListener {
        void onLengthChanged(int length);

        void afterTextChanged(Editable s);
    }

    private Drawable clearDrawable;
    private TextChangedListener textChangedListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, so one given in the layout is used as the icon; otherwise
        // the default is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_input);
        }
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
        // For example, 40-pixel text gives a 48-pixel square icon.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
                if (textChangedListener != null) {
                    textChangedListener.onLengthChanged(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.afterTextChanged(s);
                }
            }
        });
        updateClearIcon();
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && length() > 0;
        // The left, top and bottom drawables are kept; only the right slot is switched.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the start of the right compound area to the inner edge of the
            // right padding. For example, a width of 600, padding 20, a 48-pixel icon and no
            // drawable padding give x from 532 to 580.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing goes through the text watcher, so the listener sees length 0 and the
                // icon hides. Returning true keeps the release from reaching the usual EditText
                // handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
