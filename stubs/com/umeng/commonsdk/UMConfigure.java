// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.utils.ContextUtil;

/**
 * Set-up of the Umeng SDKs. Analytics and push are not sent anywhere here; the stand-in keeps the
 * key, channel and state and logs them when logging is on.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static String appKey;
    private static String channel;
    private static boolean initialized;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        ContextUtil.setContext(context);
        appKey = key;
        channel = channelName;
        log("preInit " + key + " / " + channelName);
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        appKey = key;
        channel = channelName;
        initialized = true;
        log("init " + key + " / " + channelName + " device type " + deviceType);
    }

    public static boolean isInit() {
        return initialized;
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.i("UMConfigure", message);
        }
    }
}
