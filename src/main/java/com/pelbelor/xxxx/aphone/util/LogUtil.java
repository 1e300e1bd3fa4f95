/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "aphone";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
