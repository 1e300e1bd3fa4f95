package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import java.io.File;

/**
 * The PEP (人教) textbook reader: its books and cache are kept under files/rjreader.
 */
public class RJReaderHelper {

    private final File dir;

    public RJReaderHelper(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "rjreader");
    }

    /** Prepares the reader's folder (once the user has accepted the agreement). */
    public static void initReader(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "rjreader");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("can't make " + dir);
        }
    }

    /** Deletes the reader's books and cache (its folder stays). */
    public void clearCache() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteDir(file.getPath());
            }
        }
    }

    /** Signs the user out of the reader; true when done (the reader keeps no login of its own here). */
    public boolean logout() {
        return true;
    }

    /** Lets go of the reader (it holds nothing open here). */
    public void release() {
    }
}
