package com.pelbelor.xxxx.aphone.ui.chinese;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Text in the Chinese writing font (the system's, as the app carries no Chinese font file). */
public class ChineseFontTextView extends AppCompatTextView {

    public ChineseFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
