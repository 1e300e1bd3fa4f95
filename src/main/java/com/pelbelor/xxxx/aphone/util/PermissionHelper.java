package com.pelbelor.xxxx.aphone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for runtime permissions and runs a task once all of them are granted. request() returns
 * the helper; the activity keeps it and hands it its onRequestPermissionsResult.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1024;

    private final Activity activity;
    private final String[] permissions;
    private final String title;
    private final String purpose;
    private Runnable onGranted;

    private PermissionHelper(Activity activity, String[] permissions, String title, String purpose, Runnable onGranted) {
        this.activity = activity;
        this.permissions = permissions;
        this.title = title;
        this.purpose = purpose;
        this.onGranted = onGranted;
    }

    /**
     * Runs onGranted at once when every permission is held, else asks for the missing ones.
     *
     * @param title   the permissions' name shown to the user, e.g. "麦克风权限"
     * @param purpose what they are for, e.g. "麦克风"
     */
    public static PermissionHelper request(Activity activity, String[] permissions, String title, String purpose, Runnable onGranted) {
        PermissionHelper helper = new PermissionHelper(activity, permissions, title, purpose, onGranted);
        helper.check();
        return helper;
    }

    private void check() {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            runGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private void runGranted() {
        Runnable task = onGranted;
        onGranted = null;
        if (task != null) {
            task.run();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || onGranted == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "未获得" + title + "，无法使用" + purpose + "功能", Toast.LENGTH_SHORT).show();
                onGranted = null;
                return;
            }
        }
        if (grantResults.length > 0) {
            runGranted();
        }
    }

    /**
     * Tells the user the device is offline and offers the network settings.
     */
    public static void showNetworkError(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，请检查网络设置")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .show();
    }

    /**
     * Asks for the notification permission where the system has one (Android 13 and later).
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        }
    }

    /** Hands a permission result to the fragments of the manager (the helpers they keep). */
    public static void onRequestPermissionsResult(FragmentManager manager, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment fragment : manager.getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
