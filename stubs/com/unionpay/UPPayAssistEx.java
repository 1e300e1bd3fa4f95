// Stand-in for the UnionPay payment control's com.unionpay.UPPayAssistEx.
package com.unionpay;

import android.content.Context;
import android.util.Log;

/**
 * Starts a UnionPay payment in the UnionPay plugin. The plugin can't be had here, so startPay
 * answers PLUGIN_NOT_FOUND as the control does without it, and no payment is made.
 */
public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "startPay " + orderInfo + " (mode " + mode + "): plugin not found, no payment made");
        return PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Context context) {
        Log.i("UPPayAssistEx", "installUPPayPlugin: the plugin is not available");
        return false;
    }
}
