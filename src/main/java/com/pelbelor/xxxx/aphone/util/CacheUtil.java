package com.pelbelor.xxxx.aphone.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory for the life of the process, by key.
 */
public class CacheUtil {
    private static final Map<String, Object> cache = new HashMap<>();

    public static synchronized void putObject(String key, Object value) {
        cache.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getObject(String key, T defaultValue) {
        Object value = cache.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public static synchronized void clear() {
        cache.clear();
    }
}
