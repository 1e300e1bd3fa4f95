// Stand-in for the in-house security module com.pelbelor.security.sdk.SecurityTool.
package com.pelbelor.security.sdk;

import android.util.Log;

/**
 * The in-house security module (tamper and environment checks). Its native part is not
 * available, so init only records that it ran.
 */
public class SecurityTool {
    private static boolean initialized;

    private SecurityTool() {
    }

    public static void init() {
        initialized = true;
        Log.i("SecurityTool", "init (native checks not available)");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
