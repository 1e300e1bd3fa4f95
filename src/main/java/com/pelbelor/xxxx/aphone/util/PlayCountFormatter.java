package com.pelbelor.xxxx.aphone.util;

/** A count as shown to the user: from 10000 on in 万 with one decimal. */
public class PlayCountFormatter {

    public static String format(int count) {
        return count < 10000 ? String.valueOf(count) : String.format("%.1f万", count / 10000f);
    }
}
