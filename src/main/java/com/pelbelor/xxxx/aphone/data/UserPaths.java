package com.pelbelor.xxxx.aphone.data;

import java.io.File;

/**
 * Per-user files: the returned path is a name prefix in the users' folder, to which callers add
 * what the file is (e.g. "-crop-image-<time>.png").
 */
public class UserPaths {

    public static String getUserDir(long userId) {
        File dir = new File(AppConfig.getRootDir() + "user");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + userId;
    }
}
