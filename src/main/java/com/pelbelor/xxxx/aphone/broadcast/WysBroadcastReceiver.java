package com.pelbelor.xxxx.aphone.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local broadcasts of the reading SDK's book pages ("com.fltrp.ns.sdk.nopay",
 * "com.fltrp.ns.sdk.login") and hands on their "result" extra (the action when there is none).
 */
public abstract class WysBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_RESULT = "result";

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getStringExtra(EXTRA_RESULT);
        onReceiveResult(result != null ? result : intent.getAction());
    }

    protected abstract void onReceiveResult(String result);
}
