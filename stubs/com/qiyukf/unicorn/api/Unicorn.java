// Stand-in for the NetEase Qiyu (Unicorn) customer-service SDK's com.qiyukf.unicorn.api.Unicorn.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The customer-service SDK. The service desk can't be reached here: the stand-in keeps the
 * configuration and user it was given, and opening the service screen tells the user that the
 * service is not available.
 */
public class Unicorn {
    private static final String TAG = "Unicorn";

    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static boolean initialized;

    private Unicorn() {
    }

    public static boolean config(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appKey = key;
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }

    public static void initSdk() {
        initialized = appKey != null;
        Log.i(TAG, "initSdk, configured: " + initialized);
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void updateOptions(YSFOptions ysfOptions) {
        options = ysfOptions;
    }

    public static YSFOptions getOptions() {
        return options;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "open service \"" + title + "\" from " + (source == null ? null : source.sourceUrl)
                + " for user " + (userInfo == null ? null : userInfo.userId) + ": service not available");
        Toast.makeText(context, "客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
