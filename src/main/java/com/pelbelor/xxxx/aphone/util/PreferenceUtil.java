package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import zhl.common.oauth.OauthApplicationLike;

/**
 * A store of whole objects under a key (entities, numbers, markers), kept on the device as JSON
 * together with the object's class, so get returns an object of the class that was put.
 */
public class PreferenceUtil {

    private static final String PREFS = "app_object_store";
    private static final String CLASS_SUFFIX = "#class";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs() {
        return OauthApplicationLike.getOauthApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores value under key; a null value removes the key. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key).remove(key + CLASS_SUFFIX);
        } else {
            editor.putString(key, GSON.toJson(value)).putString(key + CLASS_SUFFIX, value.getClass().getName());
        }
        editor.apply();
    }

    /** The object stored under key, or defaultValue when there is none (or it can't be read). */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences prefs = prefs();
        String json = prefs.getString(key, null);
        String className = prefs.getString(key + CLASS_SUFFIX, null);
        if (json == null || className == null) {
            return defaultValue;
        }
        try {
            return (T) GSON.fromJson(json, Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
