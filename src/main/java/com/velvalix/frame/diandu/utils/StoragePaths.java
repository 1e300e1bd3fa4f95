package com.velvalix.frame.diandu.utils;

import android.os.Environment;

/**
 * Where the point-reading SDK keeps the books' files (under the path they have on the server).
 */
public class StoragePaths {
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/diandu";
    }
}
