package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app's own services.
 */
public class ServiceStarter {

    public static void startService(Context context, Class<?> serviceClass) {
        startService(context, null, serviceClass);
    }

    /**
     * Starts serviceClass with the given intent action (null for none).
     */
    public static void startService(Context context, String action, Class<?> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        if (action != null) {
            intent.setAction(action);
        }
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // The app is in the background, where Android refuses to start services.
            e.printStackTrace();
        }
    }

    public static void stopService(Context context, Class<?> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }
}
