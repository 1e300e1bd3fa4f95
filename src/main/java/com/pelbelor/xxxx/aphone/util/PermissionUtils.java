/*
 * Builds the start-up permission list from the running Android version. It then drops the
 * permissions already granted and asks the system only for the rest, under REQUEST_CODE.
 * hasPermissions tells whether nothing is left to ask for. The user's answer comes back through
 * the activity's onRequestPermissionsResult with this code.
 */
package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the app asks for at its start: shared storage where the system still gates it
 * (Android 12 and older; writing up to Android 9), and notifications from Android 13.
 */
public class PermissionUtils {
    /**
     * Differs from PermissionHelper.REQUEST_CODE (1024), so a result handler can tell the two
     * kinds of request apart.
     */
    public static final int REQUEST_CODE = 1025;

    /**
     * Example: on Android 9 the list holds both storage permissions, on Android 10 only
     * READ_EXTERNAL_STORAGE, and on 13 and later only POST_NOTIFICATIONS.
     */
    private static List<String> startPermissions() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    private static List<String> missing(Activity activity) {
        // Rebuilt on each call, so a permission granted in the system settings in the meantime is
        // no longer counted as missing.
        List<String> missing = new ArrayList<>();
        for (String permission : startPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static boolean hasPermissions(Activity activity) {
        return missing(activity).isEmpty();
    }

    public static void requestPermissions(Activity activity) {
        List<String> missing = missing(activity);
        // When everything is already granted, no request is made, so no empty request reaches the
        // system.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
