// Stand-in for the Umeng U-Share SDK's com.umeng.socialize.utils.ContextUtil.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Holds the application context Umeng was set up with (by UMConfigure or UMShareAPI.get).
 */
public class ContextUtil {
    private static Context context;

    private ContextUtil() {
    }

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
