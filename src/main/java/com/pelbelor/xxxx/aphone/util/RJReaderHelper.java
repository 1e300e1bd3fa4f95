package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import java.io.File;

/**
 * The PEP (人教) textbook reader: its books and cache are kept under files/rjreader.
 */
public class RJReaderHelper {

    /** Prepares the reader's folder (once the user has accepted the agreement). */
    public static void initReader(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "rjreader");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("can't make " + dir);
        }
    }
}
