package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.util.FileUtils;

import java.io.File;

import zhl.common.utils.CommonUtils;

/**
 * Where the app keeps its files and which H5 pages it opens. Every file of a kind lives in one
 * folder under the app's root; a file known by id is named by its id, one known only by url is
 * named "0" + a hash of the url (see DownloadManager2.buildFilePath). The path getters create
 * their folder.
 */
public class AppConfig {

    /**
     * True puts the database file under the app's root (for debugging) instead of the app's
     * private database folder.
     */
    public static boolean defaultFlag = false;

    /**
     * The member centre page on the server.
     */
    public static String memberPageUrl = getHost() + "/app/member/index.html";

    /**
     * The "about us" page on the server.
     */
    public static String aboutUsPageUrl = getHost() + "/h5/about/index.html";

    /**
     * The server's base address, under which its H5 pages live.
     */
    public static String getHost() {
        return zhl.common.utils.AppConfig.getHost();
    }

    public static String getRootDir() {
        return CommonUtils.getRootPath() + "/zhlhaijiaoxx/";
    }

    private static String dir(String name) {
        File dir = new File(getRootDir() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getImagePath(long id) {
        return dir("image") + id;
    }

    public static String getAudioFilePath(long id) {
        return dir("audio") + id;
    }

    public static String getVideoDataPath(long id) {
        return dir("video") + id;
    }

    public static String getSrtPath(long id) {
        return dir("srt") + id;
    }

    public static String getAbcTimeFilePath(long id) {
        return dir("abctime") + id;
    }

    public static String getPptFilePath(long id) {
        return dir("ppt") + id;
    }

    public static String getPptVideoPath(long id) {
        return dir("pptvideo") + id;
    }

    public static String getPkRecordPath(long id) {
        return dir("pkrecord") + id;
    }

    /**
     * The folder of the masterpiece files, ending with "/".
     */
    public static String getMasterpieceDirPath() {
        return dir("masterpiece");
    }

    /**
     * The one file an app fix package is downloaded to.
     */
    public static String getApkFixPath() {
        return dir("apk") + "fix.apk";
    }

    /**
     * Deletes the downloaded videos, slides and picture books (the settings' "clear cache").
     */
    public static void clearCachedData() {
        for (String name : new String[]{"video", "ppt", "pptvideo", "abctime"}) {
            FileUtils.deleteDir(getRootDir() + name);
        }
    }

    /** The folder of a dubbing material's recordings, ending with "/". */
    public static String getMaterialDir(long materialId) {
        return dir("dub/" + materialId);
    }

    public static String getDubVideoDir() {
        return dir("dubvideo");
    }

    public static String getDubAudioDir() {
        return dir("dubaudio");
    }

    /** A stroke's writing course page on the server; the stroke's name follows. */
    public static final String WRITE_COURSE_URL = "/app/writecourse/index.html?stroke_name=";
}
