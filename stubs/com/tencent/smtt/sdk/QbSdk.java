// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.QbSdk.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up of the X5 core. No X5 core can be loaded here, so initialisation reports that the
 * system core is used (onViewInitFinished(false)), as the real SDK does when the X5 core is absent.
 */
public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.i("QbSdk", "X5 core not available, WebViews use the system core");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }

    public static Map<String, Object> getTbsSettings() {
        return settings;
    }
}
