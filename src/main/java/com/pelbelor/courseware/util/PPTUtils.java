package com.pelbelor.courseware.util;

import android.content.Context;

/** Measures for the courseware player's pages and panels. */
public class PPTUtils {

    /** The screen's height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
