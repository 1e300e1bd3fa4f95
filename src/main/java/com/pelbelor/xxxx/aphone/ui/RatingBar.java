/*
 * TextView that shows a rating as three star characters, filled for the positions below the given
 * count.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Three stars, of which the given number are filled (★★☆).
 */
public class RatingBar extends TextView {

    private static final int MAX = 3;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStar(0);
    }

    public void setStar(int star) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < MAX; i++) {
            // A count of 0 or less gives three hollow stars, and 3 or more gives three filled
            // ones; for example, 1 gives ★☆☆.
            stars.append(i < star ? '★' : '☆');
        }
        setText(stars);
    }
}
