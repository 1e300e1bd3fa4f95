// Stand-in for FolioReader-Android's com.folioreader.util.AppUtil.
package com.folioreader.util;

import android.content.Context;

import com.folioreader.Config;

/**
 * Keeps the reader settings last given to FolioReader.setConfig(config, true).
 */
public class AppUtil {
    private static Config savedConfig;

    private AppUtil() {
    }

    public static Config getSavedConfig(Context context) {
        return savedConfig;
    }

    public static void saveConfig(Context context, Config config) {
        savedConfig = config;
    }
}
