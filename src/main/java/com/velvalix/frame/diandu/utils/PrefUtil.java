/*
 * Reads string settings from the private "diandu_sdk" preferences; a missing key reads as empty.
 */
package com.velvalix.frame.diandu.utils;

import android.content.Context;

/**
 * The point-reading SDK's preferences.
 */
public class PrefUtil {
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("diandu_sdk", Context.MODE_PRIVATE).getString(key, "");
    }
}
