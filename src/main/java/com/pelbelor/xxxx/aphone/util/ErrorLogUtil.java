package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's errors in a file (files/error_log.txt): the ones handed to log and, after
 * init, every crash, before the crash goes on to the previous handler.
 */
public class ErrorLogUtil {

    private static final String TAG = "ErrorLogUtil";
    private static File logFile;

    public static synchronized void init(Context context) {
        if (logFile != null) {
            return;
        }
        logFile = new File(context.getApplicationContext().getFilesDir(), "error_log.txt");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                log(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /** Writes the error with its time and stack trace to the log file (and logcat). */
    public static synchronized void log(Throwable e) {
        Log.e(TAG, "error", e);
        if (logFile == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            e.printStackTrace(out);
        } catch (IOException io) {
            Log.e(TAG, "can't write " + logFile, io);
        }
    }
}
