package com.pelbelor.xxxx.aphone.summer.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing the JSON handed over by web pages.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
