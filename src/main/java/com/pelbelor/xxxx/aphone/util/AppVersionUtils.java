package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Calendar;

import zhl.common.oauth.OauthApplicationLike;

/**
 * The installed app's version, read from the package manager; a birthday's age and star sign.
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

    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** Full years from the birthday (seconds since the epoch) to today. */
    public static int getAge(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday * 1000L);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /** The star sign of the birthday (seconds since the epoch), e.g. "白羊座". */
    public static String getConstellation(long birthday) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday * 1000L);
        int month = birth.get(Calendar.MONTH);
        return birth.get(Calendar.DAY_OF_MONTH) < SIGN_START_DAYS[month] ? SIGNS[month] : SIGNS[month + 1];
    }

    /** The app's branch (product line) the server's school search is asked for; this build is the one branch, 0. */
    public static int getBranchType() {
        return 0;
    }

    /** The app's edition (version type) that picks a subject's theorem books; this build is type 0. */
    public static int getVersionType() {
        return 0;
    }
}
