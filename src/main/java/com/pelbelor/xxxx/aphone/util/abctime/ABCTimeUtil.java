package com.pelbelor.xxxx.aphone.util.abctime;

/**
 * The picture-book (ABC time) usage reporter. init() opens a reporting session.
 */
public class ABCTimeUtil {
    private static long sessionStart;

    public static void init() {
        sessionStart = System.currentTimeMillis();
    }
}
