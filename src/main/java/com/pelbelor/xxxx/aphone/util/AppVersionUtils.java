package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The installed app's version, read from the package manager.
 */
public class AppVersionUtils {

    public static int getVersionCode() {
        try {
            Context context = OauthApplicationLike.getOauthApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The installed app's version name ("" when unknown). */
    public static String getVersion() {
        try {
            Context context = OauthApplicationLike.getOauthApplicationContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
