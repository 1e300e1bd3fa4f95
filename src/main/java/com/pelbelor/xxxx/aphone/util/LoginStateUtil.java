package com.pelbelor.xxxx.aphone.util;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The saved login state.
 */
public class LoginStateUtil {

    /** Marks nobody logged in, so the next start shows the login screen. */
    public static void clear() {
        OauthApplicationLike.TokenManager.saveLoginState(OauthApplicationLike.getOauthApplicationContext(), false, null);
    }
}
