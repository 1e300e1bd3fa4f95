package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

import zhl.common.utils.PreferenceUtil;

/**
 * The tip shown before a download over mobile data; the user turns it on or off in the settings.
 */
public class WifiTipDialog {
    private static final String KEY_TIP_ENABLED = "KEY_WIFI_TIP_ENABLED";

    public static boolean isTipEnabled(Context context) {
        return PreferenceUtil.getBoolean(context, KEY_TIP_ENABLED, true);
    }

    public static void setTipEnabled(Context context, boolean enabled) {
        PreferenceUtil.putBoolean(context, KEY_TIP_ENABLED, enabled);
    }
}
