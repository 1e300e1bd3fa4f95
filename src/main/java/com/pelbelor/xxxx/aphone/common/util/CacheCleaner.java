package com.pelbelor.xxxx.aphone.common.util;

import com.pelbelor.xxxx.aphone.util.CacheUtil;

import java.io.File;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Drops what the previous user left cached: the in-memory objects and the app's cache directory.
 * Called after a login.
 */
public class CacheCleaner {

    public static void clear() {
        CacheUtil.clear();
        File[] files = OauthApplicationLike.getOauthApplicationContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
