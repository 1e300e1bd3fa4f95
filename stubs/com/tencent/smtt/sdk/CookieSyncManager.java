// Stand-in for the Tencent X5 (TBS) SDK's com.tencent.smtt.sdk.CookieSyncManager.
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Writes the cookies to storage. The system core keeps cookies itself, so sync() flushes the
 * system CookieManager.
 */
public class CookieSyncManager {
    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }

    public void startSync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
