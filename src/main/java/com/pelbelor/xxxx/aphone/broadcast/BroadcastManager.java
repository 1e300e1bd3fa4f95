package com.pelbelor.xxxx.aphone.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's receiving of push messages: the push service (ZHLPushReceiver) on or off, the push
 * SDK started after consent, and the user's registration dropped on logout.
 */
public class BroadcastManager {

    /** Turns the push message service ZHLPushReceiver on (or off). */
    public static void startReceivers(boolean enabled, Context context) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, ZHLPushReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /** Starts the push SDK, once the user has accepted the agreement. */
    public static void initReceivers(boolean debug, Context context) {
        PushHelper.initSdk(context, debug);
    }

    /** After logout the device no longer receives the user's messages. */
    public static void onLogout() {
        PushHelper.unbindUser();
    }
}
