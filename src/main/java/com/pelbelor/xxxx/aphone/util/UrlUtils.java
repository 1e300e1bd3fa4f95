package com.pelbelor.xxxx.aphone.util;

import android.net.Uri;

import com.pelbelor.xxxx.aphone.data.AppConfig;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Builds the app's H5 page addresses: relative paths are put on the app's host, and query
 * parameters are appended.
 */
public class UrlUtils {

    /**
     * An absolute URL stays as it is; a path is put on AppConfig.getHost().
     */
    public static String getFullUrl(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        String host = AppConfig.getHost();
        if (host.endsWith("/") && pathOrUrl.startsWith("/")) {
            return host + pathOrUrl.substring(1);
        }
        if (!host.endsWith("/") && !pathOrUrl.startsWith("/")) {
            return host + "/" + pathOrUrl;
        }
        return host + pathOrUrl;
    }

    public static String appendSubject(String url, int subjectId) {
        return appendParam(url, "subject_id", String.valueOf(subjectId));
    }

    public static String appendSubjectAndSource(String url, int subjectId, String source) {
        return appendParam(appendSubject(url, subjectId), "source", source);
    }

    /** Marks where a shared page was opened from. */
    public static String appendFrom(String url, String from) {
        return appendParam(url, "from", from);
    }

    /** A page of the app's own with the logged-in user's id. */
    public static String appendParams(String url) {
        return appendParam(url, "user_id", String.valueOf(OauthApplicationLike.getCurrentUserId()));
    }

    /**
     * Appends name=value (encoded) to the query, keeping any #fragment at the end. A url that
     * already has the parameter is returned unchanged.
     */
    private static String appendParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        String base = url;
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        int query = base.indexOf('?');
        if (query >= 0) {
            for (String pair : base.substring(query + 1).split("&")) {
                if (pair.equals(name) || pair.startsWith(name + "=")) {
                    return url;
                }
            }
        }
        String separator = query < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + name + "=" + Uri.encode(value) + fragment;
    }

    /** A page's full address with its subject_id. */
    public static String buildUrl(String pathOrUrl, int subjectId) {
        return appendSubject(getFullUrl(pathOrUrl), subjectId);
    }

    /** The address with the textbook edition's edition_id. */
    public static String appendEditionId(String url, int editionId) {
        return appendParam(url, "edition_id", String.valueOf(editionId));
    }

    /** A page's full address from an address pattern (String.format's) and its values. */
    public static String buildUrl(String pattern, Object... values) {
        return getFullUrl(String.format(pattern, values));
    }
}
