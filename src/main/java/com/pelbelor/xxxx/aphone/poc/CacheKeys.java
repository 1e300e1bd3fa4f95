package com.pelbelor.xxxx.aphone.poc;

import zhl.common.oauth.OauthApplicationLike;

/**
 * Preference keys kept per user.
 */
public class CacheKeys {

    /** When the "set a password" tip was last shown to the current user. */
    public static String passwordTipTime() {
        return "KEY_PASSWORD_TIP_TIME_" + OauthApplicationLike.getCurrentUserId();
    }
}
