package com.pelbelor.xxxx.aphone.summer.utils;

/**
 * Whether the home screen should still fetch the newbie task in this process (it clears the flag
 * when it does).
 */
public class NewbieTaskHelper {
    public static boolean needCheck = true;
}
