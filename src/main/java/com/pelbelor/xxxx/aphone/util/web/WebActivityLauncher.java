package com.pelbelor.xxxx.aphone.util.web;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens app screens named by a web page: each entry is an activity class name (a name without a
 * package is taken in the app's package). They are started as one stack, the last on top; names
 * the app does not declare are skipped.
 */
public class WebActivityLauncher {

    public static void launch(String[] activityNames, Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (String name : activityNames) {
            if (name == null || name.trim().isEmpty()) {
                continue;
            }
            String className = name.trim();
            if (className.startsWith(".")) {
                className = activity.getPackageName() + className;
            } else if (!className.contains(".")) {
                className = activity.getPackageName() + "." + className;
            }
            Intent intent = new Intent().setClassName(activity.getPackageName(), className);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                intents.add(intent);
            }
        }
        if (!intents.isEmpty()) {
            activity.startActivities(intents.toArray(new Intent[0]));
        }
    }
}
