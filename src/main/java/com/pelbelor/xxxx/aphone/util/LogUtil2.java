/*
 * Logs messages at info, debug or error level under one tag; String.valueOf turns a null message
 * into the text "null" instead of failing.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

/**
 * The app's debug log (tag "LogUtil2").
 */
public class LogUtil2 {

    private static final String TAG = "LogUtil2";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Does exactly what d does.
     */
    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
