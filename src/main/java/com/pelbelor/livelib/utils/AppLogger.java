/*
 * Sends the live library's messages to Android's debug log under one tag, plain or
 * printf-formatted.
 */
package com.pelbelor.livelib.utils;

import android.util.Log;

/**
 * The live library's log.
 */
public class AppLogger {
    private static final String TAG = "livelib";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
