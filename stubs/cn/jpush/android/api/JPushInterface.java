// Stand-in for the JPush (Jiguang) SDK's cn.jpush.android.api.JPushInterface.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * The push SDK's entry. No push server is reached here: the stand-in keeps what it was told
 * (started, debug mode, the alias the device is registered under) and logs it.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean initialized;
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init, debug " + debugMode);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Registers this device under alias (e.g. the user), so pushes to that alias reach it. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        Log.i(TAG, "setAlias #" + sequence + " " + newAlias);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias #" + sequence + " " + alias);
        alias = null;
    }

    /** The alias the device is registered under, null when none. */
    public static String getAlias() {
        return alias;
    }
}
