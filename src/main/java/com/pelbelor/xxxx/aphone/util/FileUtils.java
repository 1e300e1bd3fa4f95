package com.pelbelor.xxxx.aphone.util;

import java.io.File;

/**
 * Folder helpers: size and deletion of a folder with everything in it.
 */
public class FileUtils {

    /** Deletes the file or folder at path with everything in it. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The bytes of all files in the folder (0 when it does not exist). */
    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
