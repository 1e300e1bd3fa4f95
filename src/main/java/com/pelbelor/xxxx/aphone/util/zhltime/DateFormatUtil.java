package com.pelbelor.xxxx.aphone.util.zhltime;

import android.os.Process;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time of use (for the eye-rest reminder), the time now and dates.
 */
public class DateFormatUtil {

    /**
     * Seconds since the app's process started.
     */
    public static int getUsedSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000);
    }

    /** The time now, in seconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** A time in seconds as a date, e.g. 2026-09-01. */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A time (ms since the epoch) as text in the pattern ("yyyy-MM-dd" when empty). */
    public static String format(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern == null || pattern.isEmpty() ? "yyyy-MM-dd" : pattern, java.util.Locale.CHINA)
                .format(new java.util.Date(millis));
    }

    /** A time in seconds since the epoch as text in the pattern ("yyyy-MM-dd" when empty). */
    public static String format(int seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /** The dates a date picker offers: {1900-01-01, 2100-12-31}. */
    public static Calendar[] getDateRange() {
        Calendar start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1);
        Calendar end = Calendar.getInstance();
        end.set(2100, Calendar.DECEMBER, 31);
        return new Calendar[]{start, end};
    }
}
