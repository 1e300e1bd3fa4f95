/*
 * Thin wrappers over android.util.Log. Each method passes its message through String.valueOf, so a
 * null message is logged as the text "null". The one-argument forms always use the fixed tag.
 */
package zhl.common.utils;

import android.util.Log;

/**
 * The framework's log: every line goes to logcat, under the given tag or "AppLog".
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * debug and info log the same way as d and i with a tag. log and print both write at info
     * level, and logWarning writes at warning level.
     */
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
