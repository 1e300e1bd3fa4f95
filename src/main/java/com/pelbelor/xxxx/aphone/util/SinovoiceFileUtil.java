/*
 * Lists the "sinovoice" asset folder and copies each file that is missing from dataPath. Each file
 * is first written to name.tmp and then renamed into place.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Puts the handwriting engine's data files (the app's assets under "sinovoice") into its data folder. */
public class SinovoiceFileUtil {

    public static void prepareDataPath(Context context, String dataPath) {
        File dir = new File(dataPath);
        dir.mkdirs();
        try {
            String[] names = context.getAssets().list("sinovoice");
            for (String name : names == null ? new String[0] : names) {
                File target = new File(dir, name);
                // Files already present are kept, so later runs copy only the ones still missing.
                if (target.exists()) {
                    continue;
                }
                // Writing under a temporary name means an interrupted copy leaves only a .tmp
                // file, never a partial target that the exists check would then skip for good.
                File tmp = new File(dir, name + ".tmp");
                try (InputStream in = context.getAssets().open("sinovoice/" + name); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, and the loop stops on any count that is
                    // not positive.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                tmp.renameTo(target);
            }
        } catch (IOException e) {
            // An IO error, even one while listing, ends the whole loop. Assets after the failing
            // one stay uncopied until the next call, which tries them again because their targets
            // are still missing.
            e.printStackTrace();
        }
    }
}
