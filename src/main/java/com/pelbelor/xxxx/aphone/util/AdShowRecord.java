package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.SharedPreferences;

import zhl.common.oauth.OauthApplicationLike;

/**
 * A small time store keyed by a request code and an id (a page type, a lesson id...): record()
 * writes the current time, isRequestDue() tells whether a day has passed since the last record.
 */
public class AdShowRecord {
    private static final String PREFS = "ad_show_record";
    /** A new request of a code is due one day after the last one. */
    private static final long REQUEST_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs() {
        return OauthApplicationLike.getOauthApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int code, Object id) {
        return code + "_" + id;
    }

    public static void record(int code) {
        record(code, 0);
    }

    public static void record(int code, Object id) {
        prefs().edit().putLong(key(code, id), System.currentTimeMillis()).apply();
    }

    public static boolean isRequestDue(int code, long id) {
        long last = prefs().getLong(key(code, id), 0);
        return System.currentTimeMillis() - last >= REQUEST_INTERVAL_MS;
    }

    /** Marks that the data of code and id is kept on the device. */
    public static void markShown(int code, Object id) {
        record(code, id);
    }

    /** Whether markShown(code, id) was called, within maxAgeMs (0: ever); group is the id's family. */
    public static boolean isShown(int code, long group, Object id, long maxAgeMs) {
        long last = prefs().getLong(key(code, id), 0);
        return last > 0 && (maxAgeMs == 0 || System.currentTimeMillis() - last < maxAgeMs);
    }
}
