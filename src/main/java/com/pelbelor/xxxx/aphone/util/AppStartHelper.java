package com.pelbelor.xxxx.aphone.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts (the home screen calls onAppStart once it is up) and keeps the time of
 * the first and the latest start.
 */
public class AppStartHelper {
    private static final String PREFS = "app_start";

    public static void onAppStart(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit()
                .putInt("start_count", prefs.getInt("start_count", 0) + 1)
                .putLong("last_start_time", now);
        if (!prefs.contains("first_start_time")) {
            editor.putLong("first_start_time", now);
        }
        editor.apply();
    }
}
