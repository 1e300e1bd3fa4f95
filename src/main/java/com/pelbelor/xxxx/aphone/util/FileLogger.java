/*
 * Writes each message to logcat at debug level and appends it as one line to the log file,
 * prefixed with a millisecond timestamp; callers share one lazily created instance.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Appends time-stamped lines to a log file in the app's files directory (log/app.log), and to
 * logcat.
 */
public class FileLogger {
    private static final String TAG = "FileLogger";
    private static FileLogger instance;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * The folder is created again on every lookup, so if it is deleted between writes, the next
     * write recreates it.
     */
    private File getLogFile() {
        File dir = new File(OauthApplicationLike.getOauthApplicationContext().getFilesDir(), "log");
        dir.mkdirs();
        return new File(dir, "app.log");
    }

    /**
     * Synchronized so that lines from different threads don't interleave and the shared
     * SimpleDateFormat, which is not thread-safe, has one user at a time; a failed write is only
     * printed.
     */
    public synchronized void log(String message) {
        Log.d(TAG, message);
        try (FileWriter writer = new FileWriter(getLogFile(), true)) {
            writer.write(timeFormat.format(new Date()) + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
