/*
 * Forwards the speech SDK's debug, info, warning and error messages to android.util.Log under the
 * caller's tag, through the single constant ONE.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

/**
 * The speech SDK's log.
 */
public enum LogBuffer {
    ONE;

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
