package com.pelbelor.xxxx.aphone.util;

/**
 * The download task id of a book's files: one per grade, volume and type, kept apart from the
 * ids of other downloads (lessons, books) by its high base.
 */
public class DownloadKeyUtil {

    public static long buildKey(int gradeId, int volumeId, int type) {
        return 1000000000L + gradeId * 10000000L + volumeId * 1000000L + type;
    }
}
