package com.pelbelor.xxxx.aphone.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Text helpers for URLs.
 */
public class TextFormatter {

    /**
     * The query parameters of url, decoded; a name given twice keeps its first value.
     */
    public static HashMap<String, String> getUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
