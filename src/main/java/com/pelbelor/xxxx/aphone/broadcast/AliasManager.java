/*
 * Sets a refused push alias again after a minute: retry posts the message's sequence and alias to
 * a main-thread handler and raises retrying; reset lowers it and drops any retry not yet run.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sets the push alias again after the push service refused it (busy or timed out), a minute later.
 */
public class AliasManager {
    private static final long RETRY_DELAY = 60_000;
    private static final AliasManager INSTANCE = new AliasManager();

    public boolean retrying;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AliasManager getInstance() {
        return INSTANCE;
    }

    public void retry(Context context, JPushMessage message) {
        retrying = true;
        // The application context outlives the caller, so the minute-long delay keeps no
        // short-lived context alive.
        Context app = context.getApplicationContext();
        handler.postDelayed(() -> JPushInterface.setAlias(app, message.getSequence(), message.getAlias()), RETRY_DELAY);
    }

    public void reset() {
        retrying = false;
        handler.removeCallbacksAndMessages(null);
    }
}
