package com.pelbelor.xxxx.aphone.util;

import zhl.common.utils.CommonUtils;

/**
 * Where an explained video's downloads are kept: its trace and audio by task_video_id, images by
 * their file name.
 */
public class FilePathUtil {

    private static String videoDir() {
        return CommonUtils.getRootPath() + "/zhlhaijiaoxx/video/";
    }

    public static String getTracePath(int taskVideoId) {
        return videoDir() + taskVideoId + "/trace.db";
    }

    public static String getAudioPath(int taskVideoId) {
        return videoDir() + taskVideoId + "/audio";
    }

    public static String getImagePath(String url) {
        return videoDir() + "images/" + url.substring(url.lastIndexOf('/') + 1);
    }

    /** Where a live class's downloaded page image is kept, by its file name. */
    public static String getLocalPath(String url) {
        return CommonUtils.getRootPath() + "/zhlhaijiaoxx/live/" + url.substring(url.lastIndexOf('/') + 1);
    }
}
