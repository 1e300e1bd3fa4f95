/*
 * Each accessor opens the private preferences file by name through the application context. It
 * then either reads one key, returning the caller's default when the key is absent, or writes or
 * removes one key with apply(). No setup call is needed before use.
 */
package zhl.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's plain key/value settings, kept in one SharedPreferences file. SpUtils reads and writes
 * the same file, so a key written through one is seen through the other.
 */
public class PreferenceUtil {

    /**
     * Renaming this points every reader at a different file, so keys saved earlier would read as
     * their defaults.
     */
    static final String PREFS_NAME = "zhl_common_preferences";

    /**
     * Going through the application context gives every caller, activity or service, the same
     * SharedPreferences instance for this name.
     */
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key yields an empty string, never null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // A key stored with another type, e.g. an int, makes this getter throw ClassCastException
        // instead of returning the default.
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() returns before the disk write finishes; a read right after already sees the new
        // value from memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    /**
     * Removing a key that is not there changes nothing.
     */
    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
