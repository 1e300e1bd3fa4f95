package com.pelbelor.courseware;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A text shape of a slide; a control shows the value it is given (e.g. what its next tap does). */
public class PPTRichView extends TextView {

    public PPTRichView(Context context, String text) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3F7FBF);
        setText(text);
    }

    public void showVariableValue(String value) {
        setText(value);
    }
}
