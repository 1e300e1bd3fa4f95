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
}
