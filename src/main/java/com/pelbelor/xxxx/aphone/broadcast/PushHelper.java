package com.pelbelor.xxxx.aphone.broadcast;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import zhl.common.oauth.OauthApplicationLike;

/**
 * Push messages (JPush): the SDK is started once the user has accepted the agreement; the device
 * is then registered under the logged-in user, so that user's messages reach ZHLPushReceiver.
 */
public class PushHelper {

    private static int sequence;

    /** Starts the push SDK (after the user accepted the agreement). */
    static void initSdk(Context context, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context);
    }

    /** Registers this device under the logged-in user ("user_<id>"); does nothing when logged out. */
    public static void init() {
        if (!OauthApplicationLike.isLogin()) {
            return;
        }
        JPushInterface.setAlias(OauthApplicationLike.getOauthApplicationContext(), ++sequence,
                "user_" + OauthApplicationLike.getCurrentUserId());
    }

    /** The device no longer gets the user's messages. */
    static void unbindUser() {
        JPushInterface.deleteAlias(OauthApplicationLike.getOauthApplicationContext(), ++sequence);
    }
}
