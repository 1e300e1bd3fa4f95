package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Usage tracking of the start, guide and home screens: each event is counted in the app's
 * preferences (count and last time, under "track_<name>") and logged. It also gives the install's
 * distinct id and the process start time, which the app-start report sends.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final String PREFS = "usage_track";

    private static SharedPreferences prefs() {
        return OauthApplicationLike.getOauthApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void track(String name) {
        SharedPreferences prefs = prefs();
        int count = prefs.getInt("track_" + name + "_count", 0) + 1;
        prefs.edit().putInt("track_" + name + "_count", count)
                .putLong("track_" + name + "_time", System.currentTimeMillis()).apply();
        Log.i(TAG, name + " #" + count);
    }

    public static void onAgreementDialogShow() {
        track("agreement_dialog_show");
    }

    public static void onExplainDialogShow() {
        track("explain_dialog_show");
    }

    public static void onExplainDialogShown() {
        track("explain_dialog_shown");
    }

    public static void trackNotificationHintShow() {
        track("notification_hint_show");
    }

    public static void trackNotificationHintClick() {
        track("notification_hint_click");
    }

    public static void trackEyeButtonClick() {
        track("eye_button_click");
    }

    public static void trackHomeCreate() {
        track("home_create");
    }

    public static void trackNotificationState(boolean enabled) {
        track(enabled ? "notification_on" : "notification_off");
    }

    public static void trackNewTaskCoinShow() {
        track("new_task_coin_show");
    }

    public static void trackMedalDialogShow() {
        track("medal_dialog_show");
    }

    public static void trackExerciseClick(String exercise) {
        track("exercise_click_" + exercise);
    }

    /**
     * A random id made once per install.
     */
    public static synchronized String getDistinctId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    /**
     * When this process started, in ms since the epoch.
     */
    public static long getStartTime() {
        return System.currentTimeMillis() - getDuration();
    }

    /**
     * How long this process has run, in ms.
     */
    public static long getDuration() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }

    public static void recordDialogShow() {
        track("replace_class_dialog_show");
    }

    public static void recordAreaClick() {
        track("replace_class_area_click");
    }

    public static void recordExactClick() {
        track("replace_class_exact_click");
    }

    public static void reportScanSuccess() {
        track("scan_success");
    }

    public static void reportScanMessageOpened() {
        track("scan_message_opened");
    }

    /** A listen homework's resource came (its notice goes). */
    public static void dismissListenNotice() {
        track("listen_notice_dismiss");
    }

    /** A recite homework's resource came (its notice goes). */
    public static void dismissResourceNotice() {
        track("resource_notice_dismiss");
    }

    public static void recordLiveClick() {
        track("live_click");
    }
}
