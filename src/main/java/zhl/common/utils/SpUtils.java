/*
 * Every call is delegated to PreferenceUtil with the same arguments, so defaults, type rules and
 * apply() writes behave the same. It offers only int, String and boolean accessors plus remove. It
 * has no long or float accessors and no getString without a default.
 */
package zhl.common.utils;

import android.content.Context;

/**
 * Short-hand for the settings file that PreferenceUtil manages (same file, same keys).
 */
public class SpUtils {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceUtil.getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceUtil.putInt(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return PreferenceUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceUtil.putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceUtil.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtil.putBoolean(context, key, value);
    }

    public static void remove(Context context, String key) {
        PreferenceUtil.remove(context, key);
    }
}
