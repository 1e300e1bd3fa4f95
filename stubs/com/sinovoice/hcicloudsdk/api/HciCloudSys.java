// Stand-in for the SinoVoice HCI SDK's com.sinovoice.hcicloudsdk.api.HciCloudSys: the system init and its licence check.
// The licence is granted only to a developer key and an app key; without them (as the app gives them, empty) the
// check refuses and no licence expiry is known, so the caller falls back to its own recogniser.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.sinovoice.hcicloudsdk.common.AuthExpireTime;

public class HciCloudSys {
    public static final int ERR_NONE = 0;
    public static final int ERR_NOT_INIT = 2;
    public static final int ERR_AUTH_FAILED = 111;

    private static String config;

    public static int hciInit(String initConfig, Context context) {
        config = initConfig;
        return ERR_NONE;
    }

    public static int hciGetAuthExpireTime(AuthExpireTime time) {
        return config == null ? ERR_NOT_INIT : ERR_AUTH_FAILED;
    }

    public static int hciCheckAuth() {
        if (config == null) {
            return ERR_NOT_INIT;
        }
        return TextUtils.isEmpty(value("developerKey")) || TextUtils.isEmpty(value("appKey")) ? ERR_AUTH_FAILED : ERR_NONE;
    }

    public static int hciRelease() {
        if (config == null) {
            return ERR_NOT_INIT;
        }
        config = null;
        return ERR_NONE;
    }

    private static String value(String key) {
        for (String pair : config.split(",")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }
}
