package com.velvalix.frame.diandu.utils;

import android.os.SystemClock;

/**
 * Tells a tap from one that comes too quickly after the last one.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    public static synchronized boolean isValidClick() {
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last tap (the device restarted) takes the tap
        if (now >= lastClick && now - lastClick < MIN_INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
