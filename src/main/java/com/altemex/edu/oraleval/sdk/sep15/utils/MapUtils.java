package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.HashMap;

public class MapUtils {
    /** A new map holding value under key. */
    public static HashMap<String, Object> toMap(Object value, String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
