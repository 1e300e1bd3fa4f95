package com.pelbelor.xxxx.aphone.util;

import android.graphics.Color;

/** Colour helpers. */
public class ColorUtil {

    /** The colour with its alpha set to alpha (0 transparent to 1 opaque). */
    public static int getColorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
