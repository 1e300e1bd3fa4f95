package com.pelbelor.xxxx.aphone.util.zhltime;

import android.os.Process;
import android.os.SystemClock;

/**
 * Time of use, for the eye-rest reminder.
 */
public class DateFormatUtil {

    /**
     * Seconds since the app's process started.
     */
    public static int getUsedSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000);
    }

    /** A time (ms since the epoch) as text in the pattern ("yyyy-MM-dd" when empty). */
    public static String format(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern == null || pattern.isEmpty() ? "yyyy-MM-dd" : pattern, java.util.Locale.CHINA)
                .format(new java.util.Date(millis));
    }
}
