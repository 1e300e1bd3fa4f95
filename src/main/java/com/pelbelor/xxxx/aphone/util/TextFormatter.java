package com.pelbelor.xxxx.aphone.util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Text helpers for URLs and shown texts.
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

    /** A rendered text as shown plain: no-break spaces as spaces, no blanks around it. */
    public static String format(String text) {
        return text.replace('\u00a0', ' ').trim();
    }
}
