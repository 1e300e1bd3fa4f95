// Stand-in for the RichText library (com.zzhoujay.richtext), which no registry serves: only the
// call the app makes, setting the folder where it caches downloaded images.
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

public class RichText {
    private static File cacheDir;

    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }
}
