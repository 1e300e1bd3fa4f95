// Stand-in for the Alibaba Mobile Analytics (MAN) SDK's com.alibaba.sdk.android.man.MANAnalytics.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Analytics. Nothing is sent anywhere here; init only records that it ran.
 */
public class MANAnalytics {
    private boolean initialized;

    MANAnalytics() {
    }

    public void init(Application application, Context context) {
        initialized = true;
        Log.i("MANAnalytics", "init for " + application.getPackageName() + " (no analytics are sent)");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
